/*
 * Static factory for TQL change notification data: appendable data over a new or a caller's
 * modifiable result map, and chunk notifications built from just a pattern and a version.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class TqlNotificationDataFactory
{
    /**
     * Empty data to append to.
     */
    public static TqlNotificationModifiableData create()
    {
        return new TqlNotificationModifiableDataImpl(TqlResultFactory.createModifiableResultMap());
    }

    /**
     * Data over the given map; appending adds to that map.
     */
    public static TqlNotificationModifiableData create(TqlModifiableResultMap changes)
    {
        // The map is kept as given, not copied, so later appends through the returned data also
        // change the caller's map; a null map makes the constructor throw
        // IllegalArgumentException.
        return new TqlNotificationModifiableDataImpl(changes);
    }

    public static TqlNotificationData createChunkNotification(Pattern pattern, CmdbVersion version)
    {
        return new TqlChangeChunkNotification(pattern, version);
    }
}
