/*
 * Holds one collected statistics snapshot: the package-private constructor sets all four fields
 * through private setters and nothing changes them afterwards, so a snapshot shared between the
 * collecting and querying tasks stays as collected.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ServerMonitorInfo;

class CmdbMonitorStatisticsImpl implements CmdbMonitorStatistics
{
    private long _collectTime;
    private ServerMonitorInfo _serverMonitorInfo;
    private long _usedMemory;
    private long _maxMemory;

    /**
     * Values are stored unchecked; the collector passes milliseconds for the time and bytes for
     * memory.
     */
    CmdbMonitorStatisticsImpl(long collectTime, ServerMonitorInfo serverMonitorInfo, long usedMemory, long maxMemory)
    {
        setCollectTime(collectTime);
        setServerMonitorInfo(serverMonitorInfo);
        setUsedMemory(usedMemory);
        setMaxMemory(maxMemory);
    }

    public long getCollectTime()
    {
        return _collectTime;
    }

    private void setCollectTime(long collectTime)
    {
        _collectTime = collectTime;
    }

    public ServerMonitorInfo getServerMonitorInfo()
    {
        return _serverMonitorInfo;
    }

    private void setServerMonitorInfo(ServerMonitorInfo serverMonitorInfo)
    {
        _serverMonitorInfo = serverMonitorInfo;
    }

    public long getUsedMemory()
    {
        return _usedMemory;
    }

    private void setUsedMemory(long usedMemory)
    {
        _usedMemory = usedMemory;
    }

    public long getMaxMemory()
    {
        return _maxMemory;
    }

    private void setMaxMemory(long maxMemory)
    {
        _maxMemory = maxMemory;
    }

    public String toString()
    {
        // Leaves out the server monitor info; for example, time 1000, used 512 and max 2048 give
        // monitor statistics [collect time: 1000, used memory: 512, max memory: 2048].
        return new StringBuffer().append("monitor statistics [collect time: ").append(getCollectTime())
                .append(", used memory: ").append(getUsedMemory()).append(", max memory: ").append(getMaxMemory())
                .append("]").toString();
    }
}
