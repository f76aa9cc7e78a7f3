package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

/**
 * Factory for {@link TqlResultUtilsManager}
 */
public class TqlResultUtilsManagerFactory
{
	/**
	 * Creates a new TqlResultUtilsManager
	 * @param localEnvironment - the environment in context
	 * @return - A new instance of an implementation of TqlResultUtilsManager
	 */
	public static TqlResultUtilsManager create(final LocalEnvironment localEnvironment)
	{
		// Every call returns a new instance; nothing is cached or shared.
		return new TqlResultUtilsManagerImpl(localEnvironment);
	}

	/**
	 * Creates a filter on "is visible" property. To get the relevant nodes from a Tql query results
	 * @param pattern - The pattern which produced the results to filter
	 * @param includeInVisible - a boolean - Indicates whether elements that are not visible are included.
	 * @return an instance of IsVisibleFilter
	 */
	public static IsVisibleFilter createVisibleFilter(Pattern pattern, boolean includeInVisible)
	{
		// Every call builds a new filter bound to the given pattern.
		return new IsVisibleFilter(pattern, includeInVisible);
	}
}
