/*
 * Lets an operation run only against the global subsystem manager. executeOnManager narrows the
 * common manager by cast and passes it on to the subclass's doExecute, while the customer-manager
 * overload is sealed and always throws. Subclasses implement only the GlobalSubsystemManager
 * overload and getOperationName.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;

/**
 * Base of the global operations: execute hands the global subsystem manager of the task to
 * doExecute.
 */
public abstract class AbstractGlobalOperation extends AbstractCmdbOperation implements CmdbGlobalOperation
{
    /**
     * The manager must be the global subsystem manager of the task that runs this operation, or
     * the cast throws ClassCastException.
     */
    void executeOnManager(CommonManager manager, CmdbResponse response) throws CmdbException
    {
        doExecute((GlobalSubsystemManager) manager, response);
    }

    /**
     * Receives the same response object that executeOnManager was given, so results are added to
     * it directly.
     */
    protected abstract void doExecute(GlobalSubsystemManager manager, CmdbResponse response) throws CmdbException;

    /**
     * A global operation never runs against a customer's subsystem manager.
     */
    protected final void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        // This method is final, so a subclass can't reopen this path; the message names the
        // operation through getOperationName.
        throw new UnsupportedOperationException("global operation [" + getOperationName() + "] can't run against a customer subsystem manager");
    }
}
