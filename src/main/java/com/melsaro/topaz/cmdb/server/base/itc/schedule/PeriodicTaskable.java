package com.melsaro.topaz.cmdb.server.base.itc.schedule;

/**
 * A job the scheduler runs again and again, every getIntervalInSec seconds.
 */
public interface PeriodicTaskable
{
    /**
     * One run of the job.
     */
    public void execute();

    /**
     * The time between two runs; 0 means the job runs once.
     */
    public int getIntervalInSec();

    /**
     * Identifies the job in its scheduler: a job added under an id already there replaces it.
     */
    public Object getTaskId();
}
