// Stand-in for the host platform: a progress bar; while started, each console `progress` ticks it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

/**
 * start and stop set a flag and print; tick calls each listener on a listener-list copy.
 */
public class ProgressBar extends Control {
    private final List<ProgresssListener> listeners = new ArrayList<>();
    private volatile boolean started;

    public void addProgressListener(ProgresssListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        view.print("progress " + key + " started");
    }

    public void stop() {
        started = false;
        view.print("progress " + key + " stopped");
    }

    public boolean isStarted() {
        return started;
    }

    /** Runtime: one tick. */
    public void tick() {
        for (ProgresssListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(new ProgressEvent(this));
        }
    }
}
