/*
 * Answers statistics queries for one customer by reading the shared repository; startUp and
 * shutdown only log.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

class MonitorQueryManagerImpl extends AbstractSubsystemManager implements MonitorQueryManager
{
    MonitorQueryManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    public void startUp()
    {
        CmdbLogFactory.getCMDBInfoLog().info("MonitorQueryManager is started up properly !!!");
    }

    public void shutdown()
    {
        CmdbLogFactory.getCMDBInfoLog().info("MonitorQueryManager is shutdown properly !!!");
    }

    public CmdbMonitorStatistics getStatistics()
    {
        // Filled by the collector manager of the same customer ID; null before the first
        // collection or after the collector has shut down.
        return MonitorStatisticsRepository.get(getCustomerID());
    }
}
