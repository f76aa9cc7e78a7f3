/*
 * Lets code outside this package obtain the package-private history pool manager, typed as the
 * base CmdbDalConnectionsPoolManager.
 */
package com.melsaro.topaz.cmdb.history.server.dal.connectionpool;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Factory to create the history CmdbDalConnectionsPoolManager
 */
public class CmdbDalHistoryConnectionsPoolManagerFactory
{
    public static CmdbDalConnectionsPoolManager createHistoryConnectionPoolManager(LocalEnvironment localEnvironment)
    {
	CmdbDalConnectionsPoolManager instance = null;
	// Each call creates a new manager, because create constructs one every time; nothing is
	// cached.
	instance = CmdbDalHistoryConnectionsPoolManager.create(localEnvironment);

	return instance;
    }

}
