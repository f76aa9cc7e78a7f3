/*
 * Integer-list property; the list value is compared and hashed by the list's own equals and
 * hashCode.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;

/**
 * A property of type integer list: the value is a CmdbIntegerPropertyValues.
 */
class CmdbIntegersPropertyImpl extends AbstractCmdbProperty
{
    CmdbIntegersPropertyImpl(String key, CmdbIntegerPropertyValues value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        // A distinct list type, so this property never equals a single integer property.
        return CmdbSimpleTypes.CmdbIntegerList;
    }
}
