/*
 * Passes the inherited quota name and limit to QuotaManager.changeServerQuota, then logs the
 * change both to this class's logger and to the CMDB info log.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Changes the limit of a server quota (e.g. quota.name.server.model.objects), keeping its count.
 */
public class QuotaUpdateChangeServerQuota extends AbstractQuotaUpdateAddQuotaInfo
{
    private static Log _logger = LogFactory.getEasyLog(QuotaUpdateChangeServerQuota.class);

    public QuotaUpdateChangeServerQuota(String serverQuotaName, int quota)
    {
        super(serverQuotaName, quota);
    }

    public String getOperationName()
    {
        return "quota update: change server quota";
    }

    public void quotaUpdateExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException
    {
        // Logging comes after the manager call, so if changeServerQuota throws, nothing is logged.
        quotaManager.changeServerQuota(getQuotaName(), getQuota());

        // For name n and quota 500, the text is "server quota is changed, quota name [n] , quota :
        // 500"; the same string goes to both logs.
        String logMessage = new StringBuffer().append("server quota is changed, quota name [").append(getQuotaName()).append("] , quota : ").append(getQuota()).toString();
        _logger.info(logMessage);
        CmdbLogFactory.getCMDBInfoLog().info(logMessage);
    }
}
