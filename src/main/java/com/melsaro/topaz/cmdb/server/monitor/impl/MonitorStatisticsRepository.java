/*
 * Keeps a static map from customer ID to its latest statistics, with every access synchronized on
 * the class so the collecting and querying tasks see each other's writes.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics last collected per customer: the collector manager puts them, the query manager
 * reads them (the two run on different tasks).
 */
class MonitorStatisticsRepository
{
    /**
     * Lookups use CmdbCustomerID's equals and hashCode, giving one entry per customer.
     */
    private static final Map _statistics = new HashMap();

    /**
     * No instances; only the static methods are used.
     */
    private MonitorStatisticsRepository()
    {
    }

    static synchronized void put(CmdbCustomerID customerID, CmdbMonitorStatistics statistics)
    {
        _statistics.put(customerID, statistics);
    }

    static synchronized CmdbMonitorStatistics get(CmdbCustomerID customerID)
    {
        return (CmdbMonitorStatistics) _statistics.get(customerID);
    }

    static synchronized void remove(CmdbCustomerID customerID)
    {
        _statistics.remove(customerID);
    }
}
