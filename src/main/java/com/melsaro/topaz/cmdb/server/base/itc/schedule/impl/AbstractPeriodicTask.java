/*
 * Ties a periodic job to the operation framework: the scheduler calls execute, which asks the
 * subclass for a fresh command and runs it through a local API created on the first run. The
 * interval is kept in milliseconds and reported in whole seconds, and the task name serves as the
 * id under which a scheduler keeps the job. The context is set once and used for every run.
 */
package com.melsaro.topaz.cmdb.server.base.itc.schedule.impl;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * A periodic job that, at each run, executes a new command of the subclass through the local API
 * in the job's context and waits for it. The task name is the job's id.
 */
public abstract class AbstractPeriodicTask implements PeriodicTaskable
{
    private String _taskName;
    /**
     * In milliseconds, as given to the constructor.
     */
    private long _interval;
    private CmdbContext _context;
    private CmdbApi _cmdbApi;

    protected AbstractPeriodicTask(String taskName, long intervalMilliSeconds, CmdbContext context)
    {
        setTaskName(taskName);
        setInterval(intervalMilliSeconds);
        setContext(context);
    }

    protected abstract CmdbOperation createCommand();

    public void execute()
    {
        // A new command on each run, so no command object is shared between runs; an exception
        // from the operation propagates out of this method.
        getApi().executeCMDBOperation(createCommand(), getContext());
    }

    /**
     * Whole seconds: an interval under 1000 ms gives 0.
     */
    public int getIntervalInSec()
    {
        // For example, 90500 ms gives 90 s, and 999 ms gives 0, which the scheduler treats as a
        // single run.
        return (int) (getInterval() / 1000L);
    }

    public Object getTaskId()
    {
        return getTaskName();
    }

    /**
     * The local API is created on the first run and reused by the later ones.
     */
    private CmdbApi getApi()
    {
        // Created on first use rather than in the constructor, so building a task needs no API.
        if (_cmdbApi == null) {
            _cmdbApi = CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE);
        }
        return _cmdbApi;
    }

    private String getTaskName()
    {
        return _taskName;
    }

    private void setTaskName(String taskName)
    {
        _taskName = taskName;
    }

    private long getInterval()
    {
        return _interval;
    }

    private void setInterval(long interval)
    {
        _interval = interval;
    }

    private CmdbContext getContext()
    {
        return _context;
    }

    private void setContext(CmdbContext context)
    {
        _context = context;
    }
}
