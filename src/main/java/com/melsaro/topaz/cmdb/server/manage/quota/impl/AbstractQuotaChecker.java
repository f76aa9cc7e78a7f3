/*
 * Builds the check response once the subclass has decided, so every checker reports in the same
 * wording.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCheckResponse;
import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;

/**
 * Answers from isQuotaExceeded of the subclass, describing the count, the increase and the quota.
 */
public abstract class AbstractQuotaChecker implements QuotaChecker
{
    public QuotaCheckResponse checkQuota(String quotaName, QuotaCount quotaCount, int countToBeIncreased)
    {
        // canBeIncreased is the negation of the subclass's answer; with count 8, increase 3 and
        // quota 10, the info reads "quota [x]: current count 8, to be increased by 3, quota 10"
        // followed by the verdict.
        boolean exceeded = isQuotaExceeded(quotaCount, countToBeIncreased);
        String checkInfo = new StringBuffer().append("quota [").append(quotaName).append("]: current count ").append(quotaCount.getCount())
                .append(", to be increased by ").append(countToBeIncreased).append(", quota ").append(quotaCount.getQuota())
                .append(exceeded ? " - quota exceeded" : " - within quota").toString();
        return new QuotaCheckResponseImpl(!exceeded, checkInfo);
    }

    /**
     * The second argument receives the increase passed to checkQuota, not the current count.
     */
    protected abstract boolean isQuotaExceeded(QuotaCount quotaCount, int count);
}
