// Stand-in for the host platform: the grid of an entry (selected rows, hyperlink listeners).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private int[] selectRows = new int[0];

    public void addHyperClickListener(HyperLinkClickListener listener) {
        if (!hyperListeners.contains(listener)) {
            hyperListeners.add(listener);
        }
    }

    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperListeners;
    }

    public int[] getSelectRows() {
        return selectRows.clone();
    }

    /** Runtime: the console's `select` on an entry. */
    public void selectRows(int[] rows) {
        int[] sorted = rows.clone();
        java.util.Arrays.sort(sorted);
        this.selectRows = sorted;
    }
}
