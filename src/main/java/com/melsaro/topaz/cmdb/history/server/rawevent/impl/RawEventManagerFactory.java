package com.melsaro.topaz.cmdb.history.server.rawevent.impl;

import com.melsaro.topaz.cmdb.history.server.rawevent.RawEventManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * Raw Events Manager factory
 *
 */
public class RawEventManagerFactory {

	/**
	 * Create a new instance
	 * @param localEnv environment
	 * @return the RawEventManager
	 */
	public static RawEventManager create(LocalEnvironment localEnv) {
		// Each call builds a new manager; it registers no listeners until startUp runs.
		return new RawEventManagerImpl(localEnv);
	}

	/**
	 * Create a new subsystem manager instance
	 * @param localEnv environment
	 * @return the SubsystemManager
	 */
	public static SubsystemManager createSubsystemManager(LocalEnvironment localEnv)
	{
		// Delegates to create, typed here only as a SubsystemManager.
		return create(localEnv);
	}
}
