/*
 * Boolean-list property; equality and hash use the list's own equals and hashCode through the base
 * defaults.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbBooleanPropertyValues;

/**
 * A boolean property holding a list of values: the value is a CmdbBooleanPropertyValues.
 */
class CmdbBooleansPropertyImpl extends AbstractCmdbProperty
{
    CmdbBooleansPropertyImpl(String key, CmdbBooleanPropertyValues value)
    {
        super(key, value);
    }

    /**
     * Reports the same type as a single boolean property.
     */
    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbBoolean;
    }
}
