/*
 * Keeps two maps, one keyed by customer ID and one for server-wide fuses, both created empty by
 * the constructor. increaseCountIfPossible returns false for any input and does not read either
 * map. The private check looks up the customer's CustomerQuotasAndCounts and fails with
 * CmdbException when the customer has no entry.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;

import java.util.HashMap;
import java.util.Map;

class ServerFusesAndCounts {
    /**
     * Keyed by CmdbCustomerID; lookups cast each value to CustomerQuotasAndCounts.
     */
    private Map _customerFuses;
    private Map _serverFuses;

    public ServerFusesAndCounts() {
        setCustomerFuses(new HashMap());
        setServerFuses(new HashMap());
    }

    public boolean increaseCountIfPossible(CmdbCustomerID customerID, String fuseName, int count) {
        return false;
    }

    /**
     * A customer with no entry throws instead of returning false; for a known customer, the method
     * still returns false.
     */
    private boolean isCountCanBeIncreased(CmdbCustomerID customerID, String fuseName, int count) {
        CustomerQuotasAndCounts customerQuotasAndCounts = (CustomerQuotasAndCounts) getCustomerFuses().get(customerID);
        if (customerQuotasAndCounts == null) {
            throw new CmdbException("customer [" + customerID + "] doesn't exist !!!");
        }
        //todo: isCountCanBeIncreased

        return false;
    }

    private Map getCustomerFuses() {
        return _customerFuses;
    }

    private void setCustomerFuses(Map customerFuses) {
        _customerFuses = customerFuses;
    }

    private Map getServerFuses() {
        return _serverFuses;
    }

    private void setServerFuses(Map serverFuses) {
        _serverFuses = serverFuses;
    }
}
