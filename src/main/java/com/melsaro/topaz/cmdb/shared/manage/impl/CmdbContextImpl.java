/*
 * Serializable holder of a customer ID, a user number and a caller application name. All setters
 * are private and run only through the constructor chain.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Immutable: the values are set once by the constructors CmdbContextFactory calls.
 */
class CmdbContextImpl implements CmdbContext
{
    private CmdbCustomerID _customerID;
    /**
     * Stored and shown in toString only; CmdbContext has no getter for it.
     */
    private int _userID;
    private String _callerApplicationName;

    CmdbContextImpl(CmdbCustomerID customerID, int userID, String callerApplicationName)
    {
        setCustomerID(customerID);
        setUserID(userID);
        setCallerApplicationName(callerApplicationName);
    }

    /**
     * No customer: getCustomerID answers null.
     */
    CmdbContextImpl(int userID, String callerApplicationName)
    {
        // Delegates to the full constructor so that all three fields are set in one place.
        this(null, userID, callerApplicationName);
    }

    public CmdbCustomerID getCustomerID()
    {
        return _customerID;
    }

    private void setCustomerID(CmdbCustomerID customerID)
    {
        _customerID = customerID;
    }

    private int getUserID()
    {
        return _userID;
    }

    private void setUserID(int userID)
    {
        _userID = userID;
    }

    public String getCallerApplicationName()
    {
        return _callerApplicationName;
    }

    private void setCallerApplicationName(String callerApplicationName)
    {
        _callerApplicationName = callerApplicationName;
    }

    public String toString()
    {
        // For example, "CMDB context [customer id=7 (east), user id=3, caller application=ui]"; a
        // null customer prints as null.
        return new StringBuffer().append("CMDB context [customer id=").append(getCustomerID())
                .append(", user id=").append(getUserID())
                .append(", caller application=").append(getCallerApplicationName()).append("]").toString();
    }
}
