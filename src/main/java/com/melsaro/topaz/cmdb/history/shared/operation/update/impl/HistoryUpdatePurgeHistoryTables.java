/*
 * Runs as an update operation on the history update task queue. It asks the manager's history DAO
 * to clean its tables and puts nothing in the response.
 */
package com.melsaro.topaz.cmdb.history.shared.operation.update.impl;

import com.melsaro.topaz.cmdb.history.server.manager.HistoryUpdateManager;
import com.melsaro.topaz.cmdb.history.shared.operation.HistoryOperation;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

/**
 * Purges the customer's history tables through the history DAO; the purging periodic task sends
 * it at its interval.
 */
public class HistoryUpdatePurgeHistoryTables extends AbstractCmdbOperation implements HistoryOperation, CmdbUpdate
{
    public String getOperationName()
    {
        return "history update: purge history tables";
    }

    public String getExecutionTaskQueueName()
    {
        // This is the same queue as the history commands, so a purge waits on the same queue as
        // the other history updates.
        return "History Update Task";
    }

    /**
     * Assumes the task's manager is the HistoryUpdateManager, or the cast throws
     * ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        ((HistoryUpdateManager) manager).getHistoryDAO().cleanTables();
    }
}
