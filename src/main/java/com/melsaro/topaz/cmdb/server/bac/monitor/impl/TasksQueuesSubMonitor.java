/*
 * Reduces the collected server statistics to one status: it walks the per-task monitor info, keeps
 * the task with the largest queue, and compares that size with the two thresholds given at
 * construction. The thresholds are set once and only read afterwards. Missing statistics give
 * WARNING at once, without a walk.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.bac.monitor.SubMonitor;
import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.TaskMonitorInfo;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.Iterator;

/**
 * Judges the queues of the customer tasks by the longest one: WARNING from the warning size,
 * ERROR from the error size.
 */
class TasksQueuesSubMonitor implements SubMonitor
{
    private int _warningSize;
    private int _errorSize;

    TasksQueuesSubMonitor(int warningSize, int errorSize)
    {
        setWarningSize(warningSize);
        setErrorSize(errorSize);
    }

    public String getSubMonitorName()
    {
        return "Tasks Queues";
    }

    public boolean isCritical()
    {
        return false;
    }

    public MsamDescribedStatus getMonitorStatus(CmdbMonitorStatistics statistics)
    {
        // Missing statistics are reported rather than treated as empty queues, so a monitor that
        // collected nothing never shows GOOD.
        if (statistics == null || statistics.getServerMonitorInfo() == null) {
            return new MsamDescribedStatus(MsamStatus.WARNING, "no statistics were collected");
        }
        String longestTask = null;
        int longestQueue = 0;
        for (Iterator itr = statistics.getServerMonitorInfo().getTasksMonitorInfo().iterator(); itr.hasNext();) {
            TaskMonitorInfo taskInfo = (TaskMonitorInfo) itr.next();
            // The null test makes the first task the starting candidate even when its queue is 0,
            // and the strict > keeps the earlier task on a tie. With no tasks the name stays null
            // and the size stays 0.
            if (longestTask == null || taskInfo.getQueueSize() > longestQueue) {
                longestTask = taskInfo.getTaskName();
                longestQueue = taskInfo.getQueueSize();
            }
        }
        String description = new StringBuffer().append("longest queue: ").append(longestTask).append(" [")
                .append(longestQueue).append("]").toString();
        // ERROR is tested first, so a queue past both thresholds is ERROR. With warning 100 and
        // error 500, a queue of 300 gives WARNING, 500 gives ERROR and 99 gives GOOD.
        if (longestQueue >= getErrorSize()) {
            return new MsamDescribedStatus(MsamStatus.ERROR, description);
        }
        if (longestQueue >= getWarningSize()) {
            return new MsamDescribedStatus(MsamStatus.WARNING, description);
        }
        return new MsamDescribedStatus(MsamStatus.GOOD, description);
    }

    private int getWarningSize()
    {
        return _warningSize;
    }

    private void setWarningSize(int warningSize)
    {
        _warningSize = warningSize;
    }

    private int getErrorSize()
    {
        return _errorSize;
    }

    private void setErrorSize(int errorSize)
    {
        _errorSize = errorSize;
    }
}
