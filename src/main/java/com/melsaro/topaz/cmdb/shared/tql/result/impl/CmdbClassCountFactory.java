/*
 * Static factory that returns a new, empty modifiable class count or a new, empty map of class
 * counts keyed by element number.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCounts;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbModifiableClassCount;

public class CmdbClassCountFactory {
    public static CmdbModifiableClassCount createClassCount() {
        return new CmdbModifiableClassCountImpl();
    }

    public static CmdbClassCounts createClassCounts() {
        return new CmdbClassCountsImpl();
    }
}
