/*
 * Pattern ID list value whose add overload takes only CmdbPatternID.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

class CmdbPatternIDPropertyValuesImpl extends AbstractCmdbPropertyValues implements CmdbPatternIDPropertyValues
{
    public void add(CmdbPatternID patternID)
    {
        // Appends at the end; the boolean returned by ArrayList.add is dropped.
        super.add(patternID);
    }
}
