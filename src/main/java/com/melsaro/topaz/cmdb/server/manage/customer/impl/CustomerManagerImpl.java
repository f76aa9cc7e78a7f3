/*
 * Turns load and unload requests into calls on the instance manager: a load registers the
 * customer's instance and then starts it, and it rolls the registration back when startup throws,
 * while an unload only removes the instance. The manager keeps no state beyond the instance
 * manager it was given, so its own startUp and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractGlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Loads a customer by creating its instance in the instance manager and starting it. An instance
 * that fails to start is removed again, so the customer can be loaded later.
 */
class CustomerManagerImpl extends AbstractGlobalSubsystemManager implements CustomerManager
{
    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    private CmdbInstanceManager _instanceManager;

    CustomerManagerImpl(GlobalEnvironment globalEnvironment, CmdbInstanceManager instanceManager)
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
     * The instance is added before startUp runs, so it is already registered while it starts; a
     * RuntimeException from startUp is logged, the instance is removed, and the same exception is
     * rethrown to the caller.
     */
    public void loadCustomer(CmdbCustomerID customerID, CustomerConfig customerConfig)
    {
        CmdbInstance instance = getInstanceManager().createAndAddInstance(customerID, customerConfig);
        try {
            instance.startUp();
        } catch (RuntimeException e) {
            _infoLogger.error("customer [" + customerID + "] failed to start up, its instance is removed", e);
            // A failure to remove is only logged, so the caller still sees the startup exception
            // rather than the removal one.
            try {
                getInstanceManager().removeInstance(customerID);
            } catch (RuntimeException removeError) {
                _infoLogger.error("failed to remove the instance of customer [" + customerID + "]", removeError);
            }
            throw e;
        }
    }

    public void unloadCustomer(CmdbCustomerID customerID)
    {
        getInstanceManager().removeInstance(customerID);
    }

    private CmdbInstanceManager getInstanceManager()
    {
        return _instanceManager;
    }
}
