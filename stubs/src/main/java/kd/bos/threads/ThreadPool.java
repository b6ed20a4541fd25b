// Stand-in for the host platform: a fixed-size thread pool whose work runs through the runtime's Background.
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

import kd.bos.stub.Background;

public class ThreadPool {
    private final String name;
    private final Semaphore slots;

    ThreadPool(String name, int size) {
        this.name = name;
        this.slots = new Semaphore(Math.max(1, size), true);
    }

    public void execute(Runnable command) {
        Background.submit(() -> inSlot(command));
    }

    public <T> Future<T> submit(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        Background.submit(() -> inSlot(future));
        return future;
    }

    /** At most size pieces of work of this pool run at once. */
    private void inSlot(Runnable work) {
        try {
            slots.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("thread pool " + name + " interrupted", e);
        }
        try {
            work.run();
        } finally {
            slots.release();
        }
    }
}
