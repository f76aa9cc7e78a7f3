/*
 * Static entry points that create the class-model, data-model or management pool manager for a
 * given local environment, each by delegating to that manager's static create.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class CmdbDalConnectionsPoolManagerFactory
{

    public static CmdbDalConnectionsPoolManager createClassModelConnectionPoolManager(LocalEnvironment localEnvironment)
    {
        return CmdbDalClassModelConnectionsPoolManager.create(localEnvironment);
    }

    public static CmdbDalConnectionsPoolManager createDataModelConnectionPoolManager(LocalEnvironment localEnvironment)
    {
        return CmdbDalDataModelConnectionsPoolManager.create(localEnvironment);
    }

    public static CmdbDalManagementConnectionsPoolManager createManagementConnectionPoolManager(LocalEnvironment localEnvironment)
    {
        return CmdbDalManagementConnectionsPoolManager.create(localEnvironment);
    }

}
