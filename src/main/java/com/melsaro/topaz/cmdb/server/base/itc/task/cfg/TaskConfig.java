/*
 * Carries the values a task is started with. The constructor fixes the priority and the daemon
 * flag, and nothing changes after construction because the setters are private.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.cfg;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.CmdbSettingsFactory;

/**
 * How a task runs: the number of its threads, their priority and whether they are daemon
 * threads, and the CMDB settings the task reads.
 */
public class TaskConfig
{
    /**
     * Number of threads that run the task.
     */
    private int _totalThreads;
    private int _taskPriority;
    private boolean _daemon;
    /**
     * Settings reader from which the task reads its CMDB settings.
     */
    private SettingsReader _CMDBCfg;

    /**
     * Threads of normal priority that are daemon threads, so they never keep the JVM alive.
     */
    public TaskConfig(int totalThreads, SettingsReader cmdbCfg)
    {
        setTotalThreads(totalThreads);
        setTaskPriority(Thread.NORM_PRIORITY);
        setDaemon(true);
        setCMDBCfg(cmdbCfg);
    }

    /**
     * One thread and the default settings.
     */
    public static TaskConfig getDefaultTaskConfig()
    {
        // Every call builds a new config with a new empty settings reader.
        return new TaskConfig(1, CmdbSettingsFactory.createDefaultSettingsReader());
    }

    public int getTotalThreads()
    {
        return _totalThreads;
    }

    private void setTotalThreads(int totalThreads)
    {
        _totalThreads = totalThreads;
    }

    public int getTaskPriority()
    {
        return _taskPriority;
    }

    private void setTaskPriority(int taskPriority)
    {
        _taskPriority = taskPriority;
    }

    public boolean isDaemon()
    {
        return _daemon;
    }

    private void setDaemon(boolean daemon)
    {
        _daemon = daemon;
    }

    public SettingsReader getCMDBCfg()
    {
        return _CMDBCfg;
    }

    private void setCMDBCfg(SettingsReader CMDBCfg)
    {
        _CMDBCfg = CMDBCfg;
    }
}
