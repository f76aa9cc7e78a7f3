/*
 * Lets callers outside the package get a TqlManager, since TqlManagerImpl and its constructor are
 * package-private.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlManager;

/**
 * Factory for {@link TqlManager}
 */
public class TqlManagerFactory
{
	/**
	 * Every call returns a new TQL manager with managers of its own.
	 */
	public static TqlManager create(LocalEnvironment localEnvironment)
	{
		return new TqlManagerImpl(localEnvironment);
	}
}
