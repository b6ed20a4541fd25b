// Stand-in for the host platform: the label of a chart series.
package kd.bos.form.chart;

public class Label {
    private boolean show;
    private Position position;

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setPosition(Position position) {
        this.position = position;
    }
}
