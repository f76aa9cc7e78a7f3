/*
 * Integer property; an Integer value never equals a Long of the same number, since their classes
 * and types both differ.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * A property of type integer.
 */
class CmdbIntegerPropertyImpl extends AbstractCmdbProperty
{
    CmdbIntegerPropertyImpl(String key, Integer value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbInteger;
    }
}
