/*
 * When executed, passes the customer ID, together with the inherited quota name and limit, to
 * QuotaManager.addCustomerQuota; the response is left untouched.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Registers a quota of a customer, with its limit, when the customer is loaded.
 */
public class QuotaUpdateAddCustomerQuotaInfo extends AbstractQuotaUpdateAddQuotaInfo
{
    private CmdbCustomerID _customerID;

    /**
     * The base constructor stores the name and limit first; the customer ID is then kept here,
     * unchecked.
     */
    public QuotaUpdateAddCustomerQuotaInfo(CmdbCustomerID customerID, String customerQuotaName, int quota)
    {
        super(customerQuotaName, quota);
        setCustomerID(customerID);
    }

    public String getOperationName()
    {
        return "quota update: add customer quota info";
    }

    public void quotaUpdateExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException
    {
        // Any CmdbException from the manager propagates out of this method.
        quotaManager.addCustomerQuota(getCustomerID(), getQuotaName(), getQuota());
    }

    private CmdbCustomerID getCustomerID()
    {
        return _customerID;
    }

    private void setCustomerID(CmdbCustomerID customerID)
    {
        _customerID = customerID;
    }
}
