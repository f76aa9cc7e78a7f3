/*
 * Works in two halves. quotaQueryExecute runs against the QuotaManager and stores copies of the
 * customer map and the server map in the response under two keys. updateQueryWithResponse then
 * reads the same keys back into this object's fields for the caller's getters, so the getters
 * return null until that second step has run.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the quotas and current counts of every customer known to the quota manager, and those of
 * the server.
 */
public class QuotaQueryGetQuotaAndCountInfo extends AbstractQuotaQueryOperation implements CmdbQuery
{
    /**
     * These result keys are written by quotaQueryExecute and read by updateQueryWithResponse, so
     * both methods must use the same constants.
     */
    private static final String QUOTA_AND_COUNT_INFO = "QUOTA_AND_COUNT_INFO";
    private static final String SERVER_QUOTA_AND_COUNT_INFO = "SERVER_QUOTA_AND_COUNT_INFO";

    private Map _quotaAndCountInfo;
    private Map _serverQuotaAndCountInfo;

    public String getOperationName()
    {
        return "quota query: get quota and count info";
    }

    /**
     * The result is a copy of the manager's map, keyed by CmdbCustomerID with a
     * CustomerQuotasAndCounts per customer.
     */
    public void quotaQueryExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException
    {
        // new HashMap makes a shallow copy: later changes to the manager's map don't alter the
        // response, but the value objects are shared with it.
        HashMap quotaAndCountInfo = new HashMap(quotaManager.getCustomersQuotasAndCounts());
        response.addResult(QUOTA_AND_COUNT_INFO, quotaAndCountInfo);
        response.addResult(SERVER_QUOTA_AND_COUNT_INFO, new HashMap(quotaManager.getServerQuotasAndCounts()));
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // The casts assume the results were stored as Maps by quotaQueryExecute.
        setQuotaAndCountInfo((Map) response.getResult(QUOTA_AND_COUNT_INFO));
        setServerQuotaAndCountInfo((Map) response.getResult(SERVER_QUOTA_AND_COUNT_INFO));
    }

    /**
     * Null until the query has run.
     */
    public Map getQuotaAndCountInfo()
    {
        return _quotaAndCountInfo;
    }

    private void setQuotaAndCountInfo(Map quotaAndCountInfo)
    {
        _quotaAndCountInfo = quotaAndCountInfo;
    }

    /**
     * Server quota name to QuotaCount; null until the query has run.
     */
    public Map getServerQuotaAndCountInfo()
    {
        return _serverQuotaAndCountInfo;
    }

    private void setServerQuotaAndCountInfo(Map serverQuotaAndCountInfo)
    {
        _serverQuotaAndCountInfo = serverQuotaAndCountInfo;
    }
}
