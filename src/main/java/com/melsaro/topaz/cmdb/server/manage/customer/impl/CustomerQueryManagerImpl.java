/*
 * Answers customer queries by passing each call straight to the instance manager given at
 * construction, with no cache of its own, so every answer shows the instance manager's state at
 * the moment of the call; startUp and shutdown are empty because it has nothing of its own to
 * start.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractGlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;

/**
 * Reads the customers' instances from the instance manager.
 */
class CustomerQueryManagerImpl extends AbstractGlobalSubsystemManager implements CustomerQueryManager
{
    private CmdbInstanceManager _instanceManager;

    CustomerQueryManagerImpl(GlobalEnvironment globalEnvironment, CmdbInstanceManager instanceManager)
    {
        super(globalEnvironment);
        _instanceManager = instanceManager;
    }

    public void startUp()
    {
    }

    public void shutdown()
    {
    }

    /**
     * The ID is passed through unchanged, and whatever the instance manager returns for an unknown
     * customer comes back as is.
     */
    public CmdbInstance getCmdbInstance(CmdbCustomerID customerID)
    {
        return getInstanceManager().getInstance(customerID);
    }

    public CmdbCustomerIDs getLoadedCustomerIDs()
    {
        return getInstanceManager().getLoadedCustomerIDs();
    }

    private CmdbInstanceManager getInstanceManager()
    {
        return _instanceManager;
    }
}
