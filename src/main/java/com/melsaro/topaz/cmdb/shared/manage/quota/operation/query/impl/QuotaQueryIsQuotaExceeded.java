/*
 * Carries a customer ID, a quota name and an increase amount to the QuotaManager, which alone
 * decides the answer through checkCustomerQuota. quotaQueryExecute stores that QuotaCheckResponse
 * in the response under one key. updateQueryWithResponse then copies it into a field that the
 * caller reads. The inputs are fixed at construction; only the answer field changes.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCheckResponse;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * Asks whether the customer's count of a quota can grow by the given amount. It runs in the
 * global context, so the customer travels inside the operation. Nothing is counted: the answer
 * only says whether the increase fits.
 */
public class QuotaQueryIsQuotaExceeded extends AbstractQuotaQueryOperation implements CmdbQuery
{
    /**
     * This key is written by quotaQueryExecute and read back by updateQueryWithResponse, so the
     * two must agree.
     */
    private static final String QUOTA_CHECK_RESPONSE = "QUOTA_CHECK_RESPONSE";

    private CmdbCustomerID _customerID;
    private String _quotaName;
    private int _countToBeIncreased;
    private QuotaCheckResponse _quotaCheckResponse;

    /**
     * No argument is checked; a zero or negative increase is passed to the manager unchanged.
     */
    public QuotaQueryIsQuotaExceeded(CmdbCustomerID customerID, String quotaName, int countToBeIncreased)
    {
        setCustomerID(customerID);
        setQuotaName(quotaName);
        setCountToBeIncreased(countToBeIncreased);
    }

    public String getOperationName()
    {
        return "quota query: is quota exceeded";
    }

    public void quotaQueryExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException
    {
        // The three constructor values go to the manager as they are; this query adds no logic of
        // its own and passes on any CmdbException the manager throws.
        QuotaCheckResponse quotaCheckResponse = quotaManager.checkCustomerQuota(getCustomerID(), getQuotaName(), getCountToBeIncreased());
        response.addResult(QUOTA_CHECK_RESPONSE, quotaCheckResponse);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // The cast assumes the stored result is the QuotaCheckResponse put there by
        // quotaQueryExecute.
        setQuotaCheckResponse((QuotaCheckResponse) response.getResult(QUOTA_CHECK_RESPONSE));
    }

    /**
     * Null until the query has run.
     */
    public QuotaCheckResponse getQuotaCheckResponse()
    {
        return _quotaCheckResponse;
    }

    private void setQuotaCheckResponse(QuotaCheckResponse quotaCheckResponse)
    {
        _quotaCheckResponse = quotaCheckResponse;
    }

    private CmdbCustomerID getCustomerID()
    {
        return _customerID;
    }

    private void setCustomerID(CmdbCustomerID customerID)
    {
        _customerID = customerID;
    }

    private String getQuotaName()
    {
        return _quotaName;
    }

    private void setQuotaName(String quotaName)
    {
        _quotaName = quotaName;
    }

    private int getCountToBeIncreased()
    {
        return _countToBeIncreased;
    }

    private void setCountToBeIncreased(int countToBeIncreased)
    {
        _countToBeIncreased = countToBeIncreased;
    }
}
