/*
 * Double property; equality uses Double.equals, under which NaN equals NaN and 0.0 differs from
 * -0.0.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * A property of type double.
 */
class CmdbDoublePropertyImpl extends AbstractCmdbProperty
{
    CmdbDoublePropertyImpl(String key, Double value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbDouble;
    }
}
