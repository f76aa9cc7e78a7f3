/*
 * Contract for quota command operations: each runs against a QuotaCollectCountsManager and writes
 * any result into the given response.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.command;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCollectCountsManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.QuotaOperation;

public interface QuotaCommandOperation extends QuotaOperation {
    public void quotaCommandExecute(QuotaCollectCountsManager quotaCollectManager, CmdbResponse response);
}
