/*
 * Shared implementation of both change-info kinds. The constructor stores the data and the layout
 * properties, getData returns the stored data, and getLayoutProperty delegates to the layout
 * properties' get.
 */
package com.melsaro.topaz.cmdb.history.client.change.info.impl;

import com.melsaro.topaz.cmdb.history.client.change.info.HistoryChangeInfo;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * The changed data, as the change carried it (an update carries only the changed properties, with
 * their previous values), and the layout properties of the data read for the report.
 */
abstract class AbstractHistoryChangeInfo implements HistoryChangeInfo
{
    private CmdbData _data;
    private CmdbProperties _layoutProperties;

    protected AbstractHistoryChangeInfo(CmdbData data, CmdbProperties layoutProperties)
    {
        // Both references are kept as given, without copying or null checks; callers pass an empty
        // set rather than null when no layout was read, because getLayoutProperty calls get on it.
        _data = data;
        _layoutProperties = layoutProperties;
    }

    public CmdbData getData()
    {
        return _data;
    }

    public CmdbProperty getLayoutProperty(String propertyName)
    {
        return _layoutProperties.get(propertyName);
    }

    public String toString()
    {
        // Output depends on the toString of the data and of the properties.
        return _data + " layout: " + _layoutProperties;
    }
}
