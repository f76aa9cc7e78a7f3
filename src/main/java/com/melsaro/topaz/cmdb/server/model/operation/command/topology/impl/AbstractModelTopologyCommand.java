/*
 * Sends every topology command to the model topology task's queue and narrows the generic manager
 * to a ModelTopologyManager before calling the subclass.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.task.ModelTopologyTask;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;

/**
 * Base for commands that calculate over the model topology. They run on the model topology task
 * and keep their result on the command, for the caller to read after execution.
 */
public abstract class AbstractModelTopologyCommand extends AbstractModelOperation
{
    /**
     * ManagementTask looks up the queue by this name, so every subclass runs on the topology task.
     */
    public String getExecutionTaskQueueName()
    {
        return ModelTopologyTask.NAME;
    }

    /**
     * The cast expects a ModelTopologyManager; any other manager type throws ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        executeModelTopologyCommand((ModelTopologyManager) manager, response);
    }

    /**
     * Subclasses do their calculation here and keep the result in their own fields.
     */
    public abstract void executeModelTopologyCommand(ModelTopologyManager manager, CmdbResponse response);
}
