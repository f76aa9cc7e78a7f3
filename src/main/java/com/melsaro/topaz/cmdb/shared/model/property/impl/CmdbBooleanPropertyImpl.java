/*
 * Boolean property; all storage, equality and text come from the base class.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * A property of type boolean.
 */
class CmdbBooleanPropertyImpl extends AbstractCmdbProperty
{
    CmdbBooleanPropertyImpl(String key, boolean value)
    {
        // Boolean.valueOf returns the shared TRUE or FALSE, so no new Boolean is made.
        super(key, Boolean.valueOf(value));
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbBoolean;
    }
}
