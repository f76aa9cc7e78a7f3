/*
 * Declares a serializable snapshot of a customer's monitor statistics.
 */
package com.melsaro.topaz.cmdb.server.monitor;

import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ServerMonitorInfo;

import java.io.Serializable;

/**
 * One collection of the monitor statistics of a customer: when it was taken, the state of the
 * customer tasks (queues and threads) and the memory of the server.
 */
public interface CmdbMonitorStatistics extends Serializable
{
    /**
     * The time of the collection, in milliseconds.
     */
    long getCollectTime();

    ServerMonitorInfo getServerMonitorInfo();

    /**
     * Bytes in use: the collector stores heap total minus heap free.
     */
    long getUsedMemory();

    /**
     * Bytes: the JVM's maximum heap at the time of collection.
     */
    long getMaxMemory();
}
