/*
 * Creates pattern ids from a pattern name; the implementation's constructor rejects a null name
 * with IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class CmdbPatternIDFactory
{
    public static CmdbPatternID createObjectID(String patternName)
    {
        return new CmdbPatternIDImpl(patternName);
    }
}
