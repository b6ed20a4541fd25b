// Stand-in for the host platform: a bar chart series (values by category index).
package kd.bos.form.chart;

public class BarSeries extends Series {
    public BarSeries(String name) {
        super(name);
    }

    public void setStack(String stack) {
    }

    public void addData(Number value) {
        data.add(String.valueOf(value));
    }
}
