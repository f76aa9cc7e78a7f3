package com.melsaro.topaz.cmdb.history.server.manager.impl;

import com.melsaro.topaz.cmdb.history.server.manager.HistoryUpdateManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * Factory for update manager
 * 
 *
 */
public class HistoryUpdateManagerFactory
{
	/**
	 * Create a new update manager instance
	 *
	 * @param localEnv the environment
	 * @return UpdateManager manager
	 */
	public static HistoryUpdateManager create(LocalEnvironment localEnv) {
		// Each call builds a new manager; nothing is cached or shared between callers.
		return new HistoryUpdateManagerImpl( localEnv );
	}

	/**
	 * Create a new update manager instance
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
