/*
 * Long property; equality uses Long.equals, so only Long values of the same number match.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * A property of type long.
 */
class CmdbLongPropertyImpl extends AbstractCmdbProperty
{
    CmdbLongPropertyImpl(String key, Long value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbLong;
    }
}
