/*
 * Computes the used memory percent from the statistics and maps it to a status using two inclusive
 * thresholds set at construction.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.bac.monitor.SubMonitor;
import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

/**
 * Judges the used part of the server memory, in percent of the maximum: WARNING from the warning
 * percent, ERROR from the error percent. Critical.
 */
class MemorySubMonitor implements SubMonitor
{
    private int _warningPercent;
    private int _errorPercent;

    MemorySubMonitor(int warningPercent, int errorPercent)
    {
        setWarningPercent(warningPercent);
        setErrorPercent(errorPercent);
    }

    public String getSubMonitorName()
    {
        return "Memory";
    }

    public boolean isCritical()
    {
        return true;
    }

    public MsamDescribedStatus getMonitorStatus(CmdbMonitorStatistics statistics)
    {
        if (statistics == null) {
            // Missing statistics give WARNING, not ERROR.
            return new MsamDescribedStatus(MsamStatus.WARNING, "no statistics were collected");
        }
        // Multiplies before dividing so that integer division keeps the percent: 900 of 1000 gives
        // 90000 / 1000 = 90, whereas 900 / 1000 would give 0. The fraction is truncated, so 949 of
        // 1000 gives 94.
        long usedPercent = statistics.getUsedMemory() * 100 / statistics.getMaxMemory();
        String description = new StringBuffer().append("used memory: ").append(usedPercent).append("%").toString();
        // Error is tested first, so a percent over both thresholds reports ERROR. With the
        // defaults of 85 and 95, 90 gives WARNING and 95 gives ERROR.
        if (usedPercent >= getErrorPercent()) {
            return new MsamDescribedStatus(MsamStatus.ERROR, description);
        }
        if (usedPercent >= getWarningPercent()) {
            return new MsamDescribedStatus(MsamStatus.WARNING, description);
        }
        return new MsamDescribedStatus(MsamStatus.GOOD, description);
    }

    private int getWarningPercent()
    {
        return _warningPercent;
    }

    private void setWarningPercent(int warningPercent)
    {
        _warningPercent = warningPercent;
    }

    private int getErrorPercent()
    {
        return _errorPercent;
    }

    private void setErrorPercent(int errorPercent)
    {
        _errorPercent = errorPercent;
    }
}
