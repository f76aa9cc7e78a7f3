// Replaces the maker's monitoring statistics (com.melsaro.topaz.util.msam.statistics.Statistics): the resource keys a
// monitor reports and, per customer id, its set of ResourceStatistics.
package com.melsaro.topaz.util.msam.statistics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Statistics implements Serializable
{
    private Set _resourceKeys;
    private Map _resourceCustomers = new HashMap();

    public Statistics(Set resourceKeys)
    {
        _resourceKeys = resourceKeys;
    }

    /**
     * @return Integer customer id to Set of ResourceStatistics
     */
    public Map getResourceCustomers()
    {
        return _resourceCustomers;
    }

    public void setResourceCustomers(Map resourceCustomers)
    {
        _resourceCustomers = resourceCustomers;
    }
}
