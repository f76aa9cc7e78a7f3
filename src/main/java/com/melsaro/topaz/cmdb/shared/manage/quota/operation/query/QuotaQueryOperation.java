/*
 * Contract for quota query operations: each runs against a QuotaManager, fills the given response
 * and may raise CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.query;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.QuotaOperation;

public interface QuotaQueryOperation extends QuotaOperation {

    public void quotaQueryExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException;
}
