// Stand-in for the host platform: a bar chart.
package kd.bos.form.chart;

import java.util.List;

/**
 * Create calls register series and x- or y-prefixed axes.
 */
public class BarChart extends Chart {
    public BarSeries createSeries(String name) {
        BarSeries s = new BarSeries(name);
        series.add(s);
        return s;
    }

    public Axis createXAxis(String name) {
        Axis axis = new Axis("x " + name, null);
        axes.add(axis);
        return axis;
    }

    public Axis createYAxis(String name, List<String> categorys) {
        Axis axis = new Axis("y " + name, categorys);
        axes.add(axis);
        return axis;
    }
}
