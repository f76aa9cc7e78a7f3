/*
 * The string value list: add takes only String values and hands them to the base list, which keeps
 * them in the order added.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

class CmdbStringPropertyValuesImpl extends AbstractCmdbPropertyValues implements CmdbStringPropertyValues
{
    public void add(String value)
    {
        super.add(value);
    }
}
