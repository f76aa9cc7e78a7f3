/*
 * Base class for model-cache updates. It sends them to the queue named "Model Query Task". In
 * doExecute it casts the SubsystemManager it receives to ModelQueryManager and passes that manager
 * and the response to the subclass's updateModelCache. Audit messages are logged only while the
 * model-cache log has debug enabled.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.ModelCacheUpdate;
import com.melsaro.topaz.cmdb.server.model.task.ModelQueryTask;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;

public abstract class AbstractModelCacheUpdate extends AbstractModelUpdate implements ModelCacheUpdate
{
    private static Log _modelCacheLog = CmdbLogFactory.getModelCacheLog();

    @Override
    public String getExecutionTaskQueueName() {
        return ModelQueryTask.NAME;
    }

    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException {
        // The cast throws ClassCastException if the manager passed in is not a ModelQueryManager.
        updateModelCache((ModelQueryManager)manager, response);
    }

    @Override
    protected void logAuditMessage(CmdbCustomerID customerID, long runningTime, long startTime) {
        if (_modelCacheLog.isDebugEnabled())
            super.logAuditMessage(customerID, runningTime, startTime);
    }
}
