/*
 * A query operation that moves monitor statistics from the manager to the caller in two steps. On
 * the executing side, doExecute asks the query manager for the statistics and stores them in the
 * response under a fixed key. On the caller's side, updateQueryWithResponse takes them back out
 * under the same key and keeps them in this object for getStatistics.
 */
package com.melsaro.topaz.cmdb.shared.monitor.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

import java.io.Serializable;

/**
 * Reads the monitor statistics last collected for the customer.
 */
public class MonitorQueryReadStatistics extends AbstractCmdbOperation implements CmdbQuery
{
    /**
     * The one key used both to store and to read the result; if the two steps used different keys,
     * the statistics would not come back.
     */
    private static final String STATISTICS = "STATISTICS";

    private CmdbMonitorStatistics _statistics;

    public String getOperationName()
    {
        return "monitor query: read statistics";
    }

    public String getExecutionTaskQueueName()
    {
        return "Monitor Statistics Query Task";
    }

    /**
     * Assumes the task's manager is the MonitorQueryManager, or the cast throws
     * ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        CmdbMonitorStatistics statistics = ((MonitorQueryManager) manager).getStatistics();
        // The statistics must also implement Serializable, or this cast throws ClassCastException
        // before anything is added to the response.
        response.addResult(STATISTICS, (Serializable) statistics);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // The cast back to CmdbMonitorStatistics matches what doExecute stored under this key.
        setStatistics((CmdbMonitorStatistics) response.getResult(STATISTICS));
    }

    /**
     * Null until the query has run.
     */
    public CmdbMonitorStatistics getStatistics()
    {
        return _statistics;
    }

    private void setStatistics(CmdbMonitorStatistics statistics)
    {
        _statistics = statistics;
    }
}
