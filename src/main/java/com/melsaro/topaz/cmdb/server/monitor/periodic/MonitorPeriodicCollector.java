/*
 * Periodic job that sends a newly built statistics-collection command through a local CMDB API
 * each time execute runs, using the context given at construction. The API is created on first use
 * and kept in a field, so later runs reuse it. The scheduler-facing id is the task name, and the
 * interval is stored in milliseconds but reported in whole seconds.
 */
package com.melsaro.topaz.cmdb.server.monitor.periodic;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.monitor.operation.command.impl.MonitorCommandCollectStatistics;

public class MonitorPeriodicCollector implements PeriodicTaskable
{
    private String _taskName;
    private long _interval;

    private CmdbContext _context;
    private CmdbApi _cmdbApi;

    public MonitorPeriodicCollector(String taskName, long intervalMilliSeconds, CmdbContext context)
    {
        this.setTaskName(taskName);
        this.setInterval(intervalMilliSeconds);
        this.setContext(context);
    }

    public int getIntervalInSec()
    {
        // Integer division truncates: 2500 ms gives 2, and any interval under 1000 ms gives 0.
        return (int) (this.getInterval() / 1000L);
    }

    public void execute()
    {
        MonitorCommandCollectStatistics collect = new MonitorCommandCollectStatistics();
        // A CmdbResponseException from getApi is not caught here, so a failed API creation
        // propagates out of this run.
        getApi().executeCMDBOperation(collect, this.getContext(), false);
    }

    public Object getTaskId()
    {
        return this.getTaskName();
    }

    private String getTaskName()
    {
        return _taskName;
    }

    private void setTaskName(String taskName)
    {
        this._taskName = taskName;
    }

    private long getInterval()
    {
        return _interval;
    }

    private void setInterval(long interval)
    {
        this._interval = interval;
    }

    private CmdbContext getContext()
    {
        return _context;
    }

    private void setContext(CmdbContext context)
    {
        this._context = context;
    }

    private CmdbApi getCmdbApi()
    {
        return _cmdbApi;
    }

    private void setCmdbApi(CmdbApi cmdbApi)
    {
        this._cmdbApi = cmdbApi;
    }

    private CmdbApi getApi() throws CmdbResponseException
    {
        // The API is created only when the field is still null. If the factory fails, the field
        // stays null, so the next call tries again.
        if(this.getCmdbApi() == null)
        {
            try
            {
                this.setCmdbApi(CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE));
            }
            catch(CmdbException e)
            {
                // The factory's exception is kept as the cause and its message is appended to the
                // new one.
                throw new CmdbResponseException("Can't createCalculationState local API to CMDB server due to an exception: "
                        + e.getMessage(), e, "");
            }
        }

        return this.getCmdbApi();
    }
}
