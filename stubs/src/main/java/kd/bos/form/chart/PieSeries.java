// Stand-in for the host platform: a pie chart series (named slices).
package kd.bos.form.chart;

public class PieSeries extends Series {
    public PieSeries(String name) {
        super(name);
    }

    public void setRadius(String inner, String outer) {
    }

    public void setCenter(String x, String y) {
    }

    public void addData(String name, Number value, String color) {
        data.add(name + "=" + value);
    }
}
