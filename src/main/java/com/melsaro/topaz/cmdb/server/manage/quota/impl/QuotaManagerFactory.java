/*
 * Builds the quota manager and the counts-collecting manager from the same list of count handlers;
 * both implementations are package-private, so this factory is how code outside the package gets
 * them.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCollectCountsManager;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;

import java.util.List;

public class QuotaManagerFactory
{
    /**
     * @param countHandlers the QuotaCountHandlers; each pairs a customer quota with the server
     * quota that sums it
     */
    public static QuotaManager createQuotaManager(GlobalEnvironment globalEnvironment, List countHandlers)
    {
        return new QuotaManagerImpl(globalEnvironment, countHandlers);
    }

    public static QuotaCollectCountsManager createQuotaCollectCountsManager(GlobalEnvironment globalEnvironment, List countHandlers)
    {
        return new QuotaCollectCountsManagerImpl(globalEnvironment, countHandlers);
    }
}
