/*
 * Contract for quota update operations: each runs against a QuotaManager, may fill the given
 * response and may raise CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.update;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.QuotaOperation;

public interface QuotaUpdateOperation extends QuotaOperation {

    public void quotaUpdateExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException;
}
