// Stand-in for the host platform: a pie chart.
package kd.bos.form.chart;

public class PieChart extends Chart {
    public PieSeries createSeries(String name) {
        PieSeries s = new PieSeries(name);
        series.add(s);
        return s;
    }
}
