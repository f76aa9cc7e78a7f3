/*
 * Strict quota rule: reaching the quota exactly is allowed, e.g. count 8 plus 2 against quota 10
 * passes, while 9 plus 2 fails.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;

class StrictQuotaCheckerImpl extends AbstractQuotaChecker {
    protected boolean isQuotaExceeded(QuotaCount quotaCount, int count) {
        int newCount = quotaCount.getCount() + count;
        return (newCount > quotaCount.getQuota());
    }
}
