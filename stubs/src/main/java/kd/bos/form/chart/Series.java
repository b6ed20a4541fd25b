// Stand-in for the host platform: a data series of a chart.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.List;

public abstract class Series {
    private final String name;
    protected final List<String> data = new ArrayList<>();

    protected Series(String name) {
        this.name = name;
    }

    public void setLabel(Label label) {
    }

    @Override
    public String toString() {
        return name + ": " + String.join(", ", data);
    }
}
