/*
 * Float property; Float.equals makes NaN equal NaN and 0.0f differ from -0.0f.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * A property of type float.
 */
class CmdbFloatPropertyImpl extends AbstractCmdbProperty
{
    CmdbFloatPropertyImpl(String key, Float value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbFloat;
    }
}
