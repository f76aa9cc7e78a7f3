/*
 * Creates the monitor query manager for a local environment, a new instance per call, keeping the
 * implementation package-private.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;

public class MonitorQueryManagerFactory
{
    public static MonitorQueryManager create(LocalEnvironment localEnvironment)
    {
        return new MonitorQueryManagerImpl(localEnvironment);
    }
}
