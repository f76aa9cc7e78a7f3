/*
 * Per-customer table of named quotas, each with its current count, which can be cloned, added to,
 * changed and have all its counts reset.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota;

import java.util.Set;

public interface CustomerQuotasAndCounts
{
    //must be clonable
    CustomerQuotasAndCounts getClone();

    QuotaCount getQuotaCount(String quotaName);

    void addQuota(String quotaName, int quotaCount);

    void changeQuota(String quotaName, int quotaCount);

    boolean hasQuota(String quotaName);

    void resetAllCounts();

    Set getQuotaNames();
}
