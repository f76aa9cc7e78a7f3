/*
 * The manager calls checkQuota once for the customer quota and once for its server quota.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCheckResponse;
import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;

/**
 * Decides whether a quota's count may grow by an amount.
 */
public interface QuotaChecker
{
    public QuotaCheckResponse checkQuota(String quotaName, QuotaCount quotaCount, int countToBeIncreased);
}
