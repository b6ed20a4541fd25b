// Stand-in for the host platform: the label of a chart series.
package kd.bos.form.chart;

public class Label {
    private boolean show;
    private Position position;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }
}
