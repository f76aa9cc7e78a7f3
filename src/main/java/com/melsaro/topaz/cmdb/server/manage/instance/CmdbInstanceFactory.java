package com.melsaro.topaz.cmdb.server.manage.instance;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.service.ServicesManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * <p>
 * <code>CmdbInstanceFactory</code> is a factory for different instances of <code>CmdbInstance</code>.
 * This factory provide support for creation of new instance according to customer ID.
 */

public class CmdbInstanceFactory
{

    /**
     * Always throws UnsupportedOperationException for any customer ID.
     */
    public static final CmdbInstance restoreInstance(CmdbCustomerID customerID)
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    /**
     * Returns an instance that is not started, and the caller must call startUp. A null config
     * throws IllegalArgumentException.
     */
    public static final CmdbInstance generateInstance(CmdbCustomerID customerID, TasksManager tasksManager, CustomerConfig config, ServicesManager servicesManager)
    {
        return new CmdbInstance(customerID, tasksManager, config, servicesManager);
    }

}
