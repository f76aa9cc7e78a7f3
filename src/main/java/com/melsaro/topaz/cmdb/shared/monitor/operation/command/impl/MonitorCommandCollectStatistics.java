/*
 * A command operation that, when run on its execution task queue, has the monitor collector
 * manager gather statistics at once. It adds nothing to the response, so a caller gets no
 * statistics back from it; the operation name and queue name are fixed strings.
 */
package com.melsaro.topaz.cmdb.shared.monitor.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.MonitorCollectorManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Collects the customer's monitor statistics once; the periodic collector sends it at its
 * interval.
 */
public class MonitorCommandCollectStatistics extends AbstractCmdbOperation
{
    public String getOperationName()
    {
        return "monitor command: collect statistics";
    }

    /**
     * Names the execution task queue; the cast in doExecute holds only if the manager handed to
     * this operation there is a MonitorCollectorManager.
     */
    public String getExecutionTaskQueueName()
    {
        return "Monitor Collect Statistics Task";
    }

    /**
     * Assumes the task's manager is the MonitorCollectorManager, or the cast throws
     * ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        ((MonitorCollectorManager) manager).collectStatistics();
    }
}
