/*
 * A read-only view of one change: getData gives the changed object or link, and getLayoutProperty
 * looks up one extra property by name. Being Serializable, its data must be serializable too for
 * it to travel.
 */
package com.melsaro.topaz.cmdb.history.client.change.info;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.io.Serializable;

/**
 * One changed object or link as the history reports it: the data with its changed properties,
 * and layout properties of the data (such as its display label) read for the report.
 */
public interface HistoryChangeInfo extends Serializable
{
    CmdbData getData();

    /**
     * Returns null when the layout holds no property of that name.
     */
    CmdbProperty getLayoutProperty(String propertyName);
}
