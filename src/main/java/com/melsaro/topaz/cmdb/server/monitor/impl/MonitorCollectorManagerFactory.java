/*
 * Creates the monitor collector manager for a local environment, a new instance per call, so
 * callers never name the package-private implementation.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.monitor.MonitorCollectorManager;

public class MonitorCollectorManagerFactory
{
    public static MonitorCollectorManager create(LocalEnvironment localEnvironment)
    {
        return new MonitorCollectorManagerImpl(localEnvironment);
    }
}
