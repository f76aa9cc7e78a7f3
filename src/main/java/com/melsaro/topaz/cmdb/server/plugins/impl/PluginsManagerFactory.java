/*
 * Builds the plugins manager of one customer from its local environment and returns it as the
 * PluginsManager interface.
 */
package com.melsaro.topaz.cmdb.server.plugins.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.plugins.PluginsManager;

public class PluginsManagerFactory
{
    /**
     * The customer's manager of the plugins task.
     */
    public static PluginsManager create(LocalEnvironment localEnvironment)
    {
        return new PluginsManagerImpl(localEnvironment);
    }
}
