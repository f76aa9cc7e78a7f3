/*
 * Resolves a named quota to its integer limit.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.load;

public interface QuotaLoader {
    public int getQuotaValue(String quotaName);
}
