/*
 * Gathers a customer's monitor statistics into MonitorStatisticsRepository. startUp reads the
 * interval and registers a MonitorPeriodicCollector with the local scheduler; collectStatistics
 * runs the framework status query, reads heap figures from the JVM and replaces the customer's
 * entry; shutdown removes the periodic task and the entry.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.MonitorCollectorManager;
import com.melsaro.topaz.cmdb.server.monitor.periodic.MonitorPeriodicCollector;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.monitor.operation.query.impl.ServerMonitorQueryGetFrameworkStatus;

/**
 * Collects the statistics on each call; while started, the periodic collector sends the collect
 * command every monitor.scheduler.interval.msec (default one minute).
 */
class MonitorCollectorManagerImpl extends AbstractSubsystemManager implements MonitorCollectorManager
{
    private static final String COLLECTOR_TASK_NAME = "Monitor Periodic Collector";
    private static final long DEFAULT_INTERVAL = 60000L;

    /**
     * Null until startUp; shutdown uses it to unregister the same task.
     */
    private MonitorPeriodicCollector _periodicCollector;

    MonitorCollectorManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    public void startUp()
    {
        // One value in milliseconds serves both the collector and the scheduler; 60000 when unset.
        long interval = getLocalSettings().getLong("monitor.scheduler.interval.msec", DEFAULT_INTERVAL);
        setPeriodicCollector(new MonitorPeriodicCollector(COLLECTOR_TASK_NAME, interval, getContext()));
        getLocalEnvironment().getScheduler().addPeriodicTask(getPeriodicCollector(), interval);
        CmdbLogFactory.getCMDBInfoLog().info("MonitorCollectorManager is started up properly !!!");
    }

    public void shutdown()
    {
        // Skipped when startUp never ran.
        if (getPeriodicCollector() != null) {
            getLocalEnvironment().getScheduler().removePeriodicTask(getPeriodicCollector());
        }
        // After this, MonitorQueryManager returns null for the customer until a new collection.
        MonitorStatisticsRepository.remove(getCustomerID());
        CmdbLogFactory.getCMDBInfoLog().info("MonitorCollectorManager is shutdown properly !!!");
    }

    public void collectStatistics()
    {
        ServerMonitorQueryGetFrameworkStatus frameworkStatus = new ServerMonitorQueryGetFrameworkStatus();
        // The status is read from the query right after this call, so it must be filled in by the
        // time the call returns.
        executeGlobalOperation(frameworkStatus);
        Runtime runtime = Runtime.getRuntime();
        // Used memory is heap total minus free; for example, 512 MB total with 200 MB free gives
        // 312 MB. Each put replaces the previous snapshot.
        MonitorStatisticsRepository.put(getCustomerID(),
                new CmdbMonitorStatisticsImpl(System.currentTimeMillis(), frameworkStatus.getServerMonitorInfo(),
                        runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory()));
    }

    private MonitorPeriodicCollector getPeriodicCollector()
    {
        return _periodicCollector;
    }

    private void setPeriodicCollector(MonitorPeriodicCollector periodicCollector)
    {
        _periodicCollector = periodicCollector;
    }
}
