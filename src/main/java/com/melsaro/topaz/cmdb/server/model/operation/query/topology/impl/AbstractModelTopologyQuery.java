/*
 * Base for model topology queries. getExecutionTaskQueueName sends every subclass to the queue
 * named by ModelTopologyTask.NAME. doExecute narrows the subsystem manager it receives and
 * delegates to the abstract queryModelTopology.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.task.ModelTopologyTask;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;

/**
 * Base for queries over the model topology. They run on the model topology task, whose manager is
 * handed to queryModelTopology.
 */
public abstract class AbstractModelTopologyQuery extends AbstractModelOperation implements CmdbQuery
{
    public String getExecutionTaskQueueName()
    {
        return ModelTopologyTask.NAME;
    }

    /**
     * The cast expects a ModelTopologyManager; any other manager type throws ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        queryModelTopology((ModelTopologyManager) manager, response);
    }

    /**
     * Both subclasses shown compute their results here and add them to the response under their
     * own keys.
     */
    public abstract void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response);
}
