/*
 * Base class for model-topology updates. It sends them to the queue named "Model Topology Task".
 * In doExecute it casts the SubsystemManager to ModelTopologyManager and passes it with the
 * response to the subclass's updateModelTopology. Audit output depends on the model-topology log's
 * debug level rather than on a general setting.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.ModelTopologyUpdate;
import com.melsaro.topaz.cmdb.server.model.task.ModelTopologyTask;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;

public abstract class AbstractModelTopologyUpdate extends AbstractModelUpdate implements ModelTopologyUpdate {
    private static Log _modelTopologyLog = CmdbLogFactory.getModelTopologyLog();

    @Override
    public String getExecutionTaskQueueName() {
        return ModelTopologyTask.NAME;
    }

    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        // The cast throws ClassCastException if the manager is not a ModelTopologyManager.
        updateModelTopology((ModelTopologyManager) manager, response);
    }

    @Override
    protected void logAuditMessage(CmdbCustomerID customerID, long runningTime, long startTime)
    {
        // With debug off on the topology log, the inherited audit message is skipped entirely.
        if (_modelTopologyLog.isDebugEnabled())
            super.logAuditMessage(customerID, runningTime, startTime);
    }
}
