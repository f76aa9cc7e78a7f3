/*
 * A value list that accepts only pattern IDs; add puts one ID after those already held.
 */
package com.melsaro.topaz.cmdb.shared.model.property.value;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * A list of pattern IDs.
 */
public interface CmdbPatternIDPropertyValues extends CmdbPropertyValues
{
    void add(CmdbPatternID patternID);
}
