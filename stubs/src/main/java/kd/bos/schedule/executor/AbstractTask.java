// Stand-in for the host platform: the base class of a job's task.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;

public abstract class AbstractTask {
    public abstract void execute(RequestContext rc, Map<String, Object> params);
}
