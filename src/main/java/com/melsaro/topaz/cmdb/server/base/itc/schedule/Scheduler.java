package com.melsaro.topaz.cmdb.server.base.itc.schedule;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

/**
 * Runs periodic jobs on a thread of its own.
 */
public interface Scheduler extends Lifecycle
{
    /**
     * The job first runs after the delay, then every getIntervalInSec seconds of the job.
     */
    public void addPeriodicTask(PeriodicTaskable task, long delayInMilliSeconds);

    /**
     * Stops the job with the task id of the given one; a run in progress finishes.
     */
    public void removePeriodicTask(PeriodicTaskable task);
}
