/*
 * Lets the CMDB monitor ask each check for its name, whether it is critical, and its status for
 * the latest statistics.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;

/**
 * One detail of the CMDB monitor: judges one side of the collected statistics.
 */
public interface SubMonitor
{
    String getSubMonitorName();

    /**
     * A critical sub monitor that is not GOOD decides the overall status.
     */
    boolean isCritical();

    /**
     * @param statistics the statistics last collected, null when none were
     */
    MsamDescribedStatus getMonitorStatus(CmdbMonitorStatistics statistics);
}
