package com.melsaro.topaz.cmdb.server.manage.customer;

import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;

/**
 * Answers about the loaded customers (the manager of the "Customer Query Task").
 */
public interface CustomerQueryManager extends GlobalSubsystemManager
{
    /**
     * Null for a customer that has no instance.
     */
    public CmdbInstance getCmdbInstance(CmdbCustomerID customerID);

    /**
     * The customers whose instances have started up.
     */
    public CmdbCustomerIDs getLoadedCustomerIDs();
}
