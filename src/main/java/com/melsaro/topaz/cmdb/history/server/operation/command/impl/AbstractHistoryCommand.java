/*
 * Fixes, for every subclass, the task queue it runs on. It narrows the generic manager to the
 * history update manager before handing it to the subclass's historyCommandExecute.
 */
package com.melsaro.topaz.cmdb.history.server.operation.command.impl;

import com.melsaro.topaz.cmdb.history.server.manager.HistoryUpdateManager;
import com.melsaro.topaz.cmdb.history.server.operation.command.HistoryCommand;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Base of the history commands: they run on the "History Update Task", against its history
 * update manager.
 */
public abstract class AbstractHistoryCommand extends AbstractCmdbOperation implements HistoryCommand
{
    public String getExecutionTaskQueueName()
    {
        // This is the same queue name as the purge-tables operation, so history commands and
        // purges are queued under one name.
        return "History Update Task";
    }

    /**
     * The manager is expected to be the HistoryUpdateManager of the task; any other manager
     * throws ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        historyCommandExecute((HistoryUpdateManager) manager, response);
    }
}
