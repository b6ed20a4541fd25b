// Stand-in for the host platform: the base of the chart controls; `refresh` prints its data.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public abstract class Chart extends Control {
    protected final List<Series> series = new ArrayList<>();
    protected final List<Axis> axes = new ArrayList<>();

    public void setShowTooltip(boolean show) {
    }

    public void setShowTitle(boolean show) {
    }

    public void setLegendPropValue(String prop, Object value) {
    }

    public void setTitlePropValue(String prop, Object value) {
    }

    public void setMargin(Position position, String value) {
    }

    private String shown = "";

    /** Sends the series built since the last refresh to the client (printed). */
    public void refresh() {
        shown = describe();
        series.clear();
        axes.clear();
        view.print("chart " + key + ": " + shown);
    }

    /** Runtime: the data last shown (for `show`). */
    public String getShown() {
        return shown;
    }

    private String describe() {
        StringBuilder sb = new StringBuilder();
        for (Series s : series) {
            sb.append(sb.length() == 0 ? "" : " | ").append(s);
        }
        for (Axis axis : axes) {
            sb.append(" | axis ").append(axis);
        }
        return sb.toString();
    }
}
