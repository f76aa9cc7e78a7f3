/*
 * Base for quota queries that routes the generic global-operation execution hook to
 * quotaQueryExecute.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.impl.AbstractQuotaOperation;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.QuotaQueryOperation;

abstract class AbstractQuotaQueryOperation extends AbstractQuotaOperation implements QuotaQueryOperation {

    protected void doExecute(GlobalSubsystemManager globalSubsystemManager,
                             CmdbResponse response) throws CmdbException {
        // The cast requires the executing subsystem manager to be a QuotaManager. Any other
        // manager throws ClassCastException here before the query runs.
        quotaQueryExecute((QuotaManager) globalSubsystemManager, response);
    }
}
