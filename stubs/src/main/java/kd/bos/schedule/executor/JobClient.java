// Stand-in for the host platform: the job client; dispatch runs the job's task on a background thread, as its run-by user.
package kd.bos.schedule.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;
import kd.bos.stub.Background;

public class JobClient {
    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

    /** Starts the job's task class with its params; a job that must not run concurrently is not started twice. */
    public static void dispatch(JobInfo job) {
        String key = job.getId() != null ? job.getId() : job.getTaskClassname();
        if (!job.isRunConcurrently() && !RUNNING.add(key)) {
            System.err.println("job " + job.getName() + " is already running");
            return;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> params = job.getParams() == null ? new HashMap<>() : job.getParams();
        try {
            Background.submit(() -> {
                try {
                    Class<?> type = Class.forName(job.getTaskClassname(), true,
                            loader != null ? loader : JobClient.class.getClassLoader());
                    AbstractTask task = (AbstractTask) type.getDeclaredConstructor().newInstance();
                    RequestContext.runAs(job.getRunByUserId(), () -> task.execute(RequestContext.get(), params));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create task " + job.getTaskClassname(), e);
                } finally {
                    if (!job.isRunConcurrently()) {
                        RUNNING.remove(key);
                    }
                }
            });
        } catch (RuntimeException e) {
            RUNNING.remove(key);
            throw e;
        }
    }
}
