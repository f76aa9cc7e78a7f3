/*
 * Holds a customer ID, a quota name and a new count as a Serializable value. The constructor is
 * package-private, so other packages obtain instances through QuotaFactory.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.impl;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.quota.DataCount;

import java.io.Serializable;

/**
 * Immutable after construction.
 */
class DataCountImpl implements DataCount, Serializable
{
    private CmdbCustomerID _customerID;
    private String _quotaName;
    private int _newCount;

    /**
     * No argument is checked: nulls and negative counts are kept exactly as given.
     */
    DataCountImpl(CmdbCustomerID customerID, String quotaName, int newCount)
    {
        setCustomerID(customerID);
        setQuotaName(quotaName);
        setNewCount(newCount);
    }

    public CmdbCustomerID getCustomerID()
    {
        return _customerID;
    }

    private void setCustomerID(CmdbCustomerID customerID)
    {
        _customerID = customerID;
    }

    public String getQuotaName()
    {
        return _quotaName;
    }

    private void setQuotaName(String quotaName)
    {
        _quotaName = quotaName;
    }

    public int getNewCount()
    {
        return _newCount;
    }

    private void setNewCount(int newCount)
    {
        _newCount = newCount;
    }

    public String toString()
    {
        // For quota objects and count 42, the text ends with "quota [objects], count 42"; a null
        // customer or quota name prints as null.
        return new StringBuffer().append("customer [").append(getCustomerID()).append("], quota [").append(getQuotaName())
                .append("], count ").append(getNewCount()).toString();
    }
}
