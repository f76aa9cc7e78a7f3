/*
 * Builds the CMDB monitor from two sub monitors, task queues and memory, whose thresholds are read
 * from the settings.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.util.msam.BacMsamMonitor;

import java.util.ArrayList;
import java.util.List;

public class CmdbMonitorFactory
{
    /**
     * The monitor reads the statistics of the given customer; the thresholds of its sub monitors
     * come from the settings.
     */
    public static BacMsamMonitor create(CmdbCustomerID customerID, SettingsReader settings)
    {
        List subMonitors = new ArrayList();
        // Queue size thresholds default to 1000 for warning and 5000 for error; memory thresholds
        // default to 85 and 95 percent.
        subMonitors.add(new TasksQueuesSubMonitor(
                settings.getInt("monitor.tasks.queue.size.warning", 1000),
                settings.getInt("monitor.tasks.queue.size.error", 5000)));
        subMonitors.add(new MemorySubMonitor(
                settings.getInt("monitor.memory.used.percent.warning", 85),
                settings.getInt("monitor.memory.used.percent.error", 95)));
        // The empty anonymous subclass gives the monitor an operation executor bound to the
        // customer.
        return new CmdbMonitorImpl(new AbstractOperationExecutor(customerID) {
        }, subMonitors);
    }
}
