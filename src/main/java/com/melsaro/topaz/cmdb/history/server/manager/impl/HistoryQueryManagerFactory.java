package com.melsaro.topaz.cmdb.history.server.manager.impl;

import com.melsaro.topaz.cmdb.history.server.manager.HistoryQueryManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * Factory for Query Manager
 *
 */
public class HistoryQueryManagerFactory
{
	/**
	 * Create a new query manager instance
	 *
	 * @param localEnv the environment
	 * @return HistoryQueryManager manager
	 */
	public static HistoryQueryManager create(LocalEnvironment localEnv)
	{
		// Each call builds a new manager; nothing is cached or shared between callers.
		return new HistoryQueryManagerImpl(localEnv);
	}

	/**
	 * Create a new query manager instance
	 *
	 * @param localEnv the environment
	 * @return SubsystemManager manager
	 */
	public static SubsystemManager createSubsystemManager(LocalEnvironment localEnv)
	{
		// Delegates to create, so both entry points give the same kind of manager, typed here only
		// as a SubsystemManager.
		return create(localEnv);
	}
}
