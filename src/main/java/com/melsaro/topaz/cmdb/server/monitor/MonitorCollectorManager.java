/*
 * Declares the manager that gathers a customer's monitor statistics.
 */
package com.melsaro.topaz.cmdb.server.monitor;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * Collects the monitor statistics of the customer, at each call and periodically once started.
 */
public interface MonitorCollectorManager extends SubsystemManager
{
    /**
     * Each call takes a fresh snapshot.
     */
    void collectStatistics();
}
