/*
 * Builds the two customer managers; their implementations are package-private, so outside code
 * gets them only here, and passing both the same instance manager lets the query manager see the
 * customers the loader adds.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;

public class CustomerManagerFactory
{
    public static CustomerManager createCustomerManager(GlobalEnvironment globalEnvironment, CmdbInstanceManager instanceManager)
    {
        return new CustomerManagerImpl(globalEnvironment, instanceManager);
    }

    public static CustomerQueryManager createCustomerQueryManager(GlobalEnvironment globalEnvironment, CmdbInstanceManager instanceManager)
    {
        return new CustomerQueryManagerImpl(globalEnvironment, instanceManager);
    }
}
