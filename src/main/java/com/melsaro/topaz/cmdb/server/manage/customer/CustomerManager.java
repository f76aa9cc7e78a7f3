package com.melsaro.topaz.cmdb.server.manage.customer;

import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Loads and unloads the customers of the server (the manager of the "Customer Update Task").
 */
public interface CustomerManager extends GlobalSubsystemManager
{
    /**
     * Creates the customer's CMDB instance and starts it up.
     */
    public void loadCustomer(CmdbCustomerID customerID, CustomerConfig customerConfig);

    /**
     * Shuts the customer's CMDB instance down and removes it.
     */
    public void unloadCustomer(CmdbCustomerID customerID);
}
