// Stand-in for the host platform: the label of a chart series.
package kd.bos.form.chart;

public class Label {
    public void setShow(boolean show) {
    }

    public void setPosition(Position position) {
    }
}
