// Replaces the maker's monitoring statistics entry (com.melsaro.topaz.util.msam.statistics.ResourceStatistics): a resource
// name with its count.
package com.melsaro.topaz.util.msam.statistics;

import java.io.Serializable;

public class ResourceStatistics implements Serializable
{
    private String _resourceName;
    private int _count;

    public ResourceStatistics(String resourceName, int count)
    {
        _resourceName = resourceName;
        _count = count;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ResourceStatistics))
        {
            return false;
        }
        ResourceStatistics other = (ResourceStatistics) o;
        return _resourceName.equals(other._resourceName) && _count == other._count;
    }

    public int hashCode()
    {
        return _resourceName.hashCode() + 29 * _count;
    }

    public String toString()
    {
        return _resourceName + "=" + _count;
    }
}
