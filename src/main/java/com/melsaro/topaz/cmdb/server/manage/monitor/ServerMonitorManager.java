/*
 * Declares the monitoring queries that return task monitor information for global tasks and for
 * customer tasks.
 */
package com.melsaro.topaz.cmdb.server.manage.monitor;

import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;

import java.util.List;

public interface ServerMonitorManager extends GlobalSubsystemManager {
    public List getGlobalTasksMonitorInfo();

    public List getCustomerTasksMonitorInfo();
}
