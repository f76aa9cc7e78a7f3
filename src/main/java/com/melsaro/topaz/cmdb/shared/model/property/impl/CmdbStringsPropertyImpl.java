/*
 * A string list property: the constructor takes a CmdbStringPropertyValues, so only a string value
 * list can become its value, and getType reports the string list type rather than the plain string
 * type.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

/**
 * A property of type string list: the value is a CmdbStringPropertyValues.
 */
class CmdbStringsPropertyImpl extends AbstractCmdbProperty
{
    CmdbStringsPropertyImpl(String key, CmdbStringPropertyValues value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbStringList;
    }
}
