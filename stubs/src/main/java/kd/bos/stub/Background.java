// Stand-in for the host platform: the runtime's background work (thread pools, jobs), so the console and tests can wait for it.
package kd.bos.stub;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class Background {
    private static final AtomicInteger THREADS = new AtomicInteger();
    private static final ThreadLocal<Boolean> INSIDE = new ThreadLocal<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "background-" + THREADS.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private static final Object LOCK = new Object();
    private static int running;

    private Background() {
    }

    /** Runs the work on a background thread; a failure is printed to standard error. */
    public static Future<?> submit(Runnable r) {
        synchronized (LOCK) {
            running++;
        }
        try {
            return EXECUTOR.submit(() -> {
                INSIDE.set(Boolean.TRUE);
                try {
                    r.run();
                } catch (Throwable t) {
                    System.err.println("background work failed: " + t);
                    t.printStackTrace();
                } finally {
                    INSIDE.remove();
                    done();
                }
            });
        } catch (RuntimeException e) {
            done();
            throw e;
        }
    }

    /** Waits until no submitted work is running, including work that running work submitted. */
    public static void awaitAll() {
        if (Boolean.TRUE.equals(INSIDE.get())) {
            throw new IllegalStateException("awaitAll called from background work would wait for itself");
        }
        synchronized (LOCK) {
            while (running > 0) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static void done() {
        synchronized (LOCK) {
            running--;
            LOCK.notifyAll();
        }
    }
}
