/*
 * Single entry point for schedulers; callers get the Scheduler interface, not the timer-backed
 * implementation.
 */
package com.melsaro.topaz.cmdb.server.base.itc.schedule.impl;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.Scheduler;

public class SchedulerFactory
{
    /**
     * @param name names the scheduler's thread
     */
    public static Scheduler createScheduler(String name)
    {
        return new SchedulerImpl(name);
    }
}
