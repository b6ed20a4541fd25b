// Stand-in for the host platform: a chart axis (name, categories).
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies categories (null gives none); ignores setInterval.
 */
public class Axis {
    private final String name;
    private final List<String> categorys;

    public Axis(String name, List<String> categorys) {
        this.name = name;
        this.categorys = categorys == null ? new ArrayList<>() : new ArrayList<>(categorys);
    }

    public void setInterval(int interval) {
    }

    @Override
    public String toString() {
        return name + (categorys.isEmpty() ? "" : " " + categorys);
    }
}
