/*
 * Passes the customer ID given at construction to QuotaManager.removeCustomerCounts. Unlike the
 * add-quota updates, it carries no quota name or limit and writes nothing to the response.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Drops the quotas and counts of a customer that is unloaded.
 */
public class QuotaUpdateRemoveCustomerCounts extends AbstractUpdateQuotaOperation
{
    private CmdbCustomerID _customerID;

    public QuotaUpdateRemoveCustomerCounts(CmdbCustomerID customerID)
    {
        setCustomerID(customerID);
    }

    public String getOperationName()
    {
        return "quota update: remove customer counts";
    }

    public void quotaUpdateExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException
    {
        // A CmdbException from the manager propagates, and the customer ID is not checked for null
        // before the call.
        quotaManager.removeCustomerCounts(getCustomerID());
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
