package com.melsaro.topaz.cmdb.server.monitor;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * Answers with the monitor statistics last collected for the customer.
 */
public interface MonitorQueryManager extends SubsystemManager
{
    /**
     * Null while nothing was collected.
     */
    CmdbMonitorStatistics getStatistics();
}
