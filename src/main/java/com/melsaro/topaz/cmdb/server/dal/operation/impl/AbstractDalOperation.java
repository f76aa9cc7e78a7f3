/*
 * Runs DAL operations on the "Model Update Task" queue and, when one executes, hands the subclass
 * the customer environment taken from the subsystem manager. Subclasses implement only dalExecute
 * and write their results into the response.
 */
package com.melsaro.topaz.cmdb.server.dal.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Base of the administrators' operations on the DAL of a customer. They run on the "Model Update
 * Task", whose manager writes the customer's data model, so none runs amid a model update; the
 * environment of the customer (its DAL manager and settings) is handed to dalExecute.
 */
public abstract class AbstractDalOperation extends AbstractCmdbOperation
{
    public String getExecutionTaskQueueName()
    {
        return "Model Update Task";
    }

    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        // The cast assumes the operation runs on an AbstractSubsystemManager; any other manager
        // fails here with ClassCastException.
        dalExecute(((AbstractSubsystemManager) manager).getLocalEnvironment(), response);
    }

    protected abstract void dalExecute(LocalEnvironment localEnvironment, CmdbResponse response);
}
