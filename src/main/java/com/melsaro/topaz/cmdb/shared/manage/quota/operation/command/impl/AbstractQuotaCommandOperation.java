package com.melsaro.topaz.cmdb.shared.manage.quota.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCollectCountsManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.command.QuotaCommandOperation;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.impl.AbstractQuotaOperation;

abstract class AbstractQuotaCommandOperation extends AbstractQuotaOperation implements QuotaCommandOperation {

    protected AbstractQuotaCommandOperation() {
    }

    /**
     * Gets the executionTaskQueueName attribute of the AbstractQuotaCommandOperation object
     *
     * @return The executionTaskQueueName value
     */
    @Override
    public String getExecutionTaskQueueName() {
        // Overrides the default quota queue name, so command operations are queued apart from
        // other quota operations.
        return "quota collect counts task";
    }

    /**
     * Performs the operation by delegating to quotaCommandExecute
     *
     * @param globalSubsystemManager subsystem manager
     * @param response               response to be updated by the operation
     * @throws com.melsaro.topaz.cmdb.shared.base.CmdbException
     */
    protected void doExecute(GlobalSubsystemManager globalSubsystemManager, CmdbResponse response)
            throws CmdbException {
        // Assumes the subsystem manager is a QuotaCollectCountsManager; any other manager makes
        // this cast throw ClassCastException.
        quotaCommandExecute((QuotaCollectCountsManager) globalSubsystemManager, response);
    }
}
