/*
 * Checks one customer's load state. The customer ID is set in the constructor,
 * customerQueryExecute stores a Boolean under IS_CUSTOMER_LOADED, and updateQueryWithResponse
 * unboxes it into _isCustomerLoaded on the caller's copy.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * A customer counts as loaded once its instance has started up; an instance still starting or
 * already shutting down does not.
 */
public class CmdbCustomerQueryIsCustomerLoaded extends AbstractCustomerQuery
{
    private static final String IS_CUSTOMER_LOADED = "IS_CUSTOMER_LOADED";

    /**
     * Set only by the constructor and read on the server when the query executes.
     */
    private CmdbCustomerID _customerID;

    private boolean _isCustomerLoaded;

    public CmdbCustomerQueryIsCustomerLoaded(CmdbCustomerID customerID)
    {
        setCustomerID(customerID);
    }

    public String getOperationName()
    {
        // The name includes the customer's toString; for example, "is customer [7 (east)] loaded".
        return "Cmdb customer query: is customer [" + getCustomerID() + "] loaded";
    }

    public void customerQueryExecute(CustomerQueryManager cmdbCustomerManager, CmdbResponse response) throws CmdbException
    {
        CmdbInstance cmdbInstance = cmdbCustomerManager.getCmdbInstance(getCustomerID());
        // A null instance counts as not loaded, and the && keeps isInstanceStartedUp from being
        // called on null.
        boolean isCustomerLoaded = (cmdbInstance != null) && cmdbInstance.isInstanceStartedUp();
        response.addResult(IS_CUSTOMER_LOADED, Boolean.valueOf(isCustomerLoaded));
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // Unboxes with no null check, so a response without the key, such as a
        // CmdbResponseException, throws NullPointerException here.
        setCustomerLoaded(((Boolean) response.getResult(IS_CUSTOMER_LOADED)).booleanValue());
    }

    /**
     * False until the query has run.
     */
    public boolean isCustomerLoaded()
    {
        return _isCustomerLoaded;
    }

    private void setCustomerLoaded(boolean isCustomerLoaded)
    {
        _isCustomerLoaded = isCustomerLoaded;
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
