/*
 * An XML property: the property base holds the value as a plain String, and only getType, which
 * returns the simple XML type, tells it apart from a string property.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * A property of type xml: the value is XML text.
 */
class CmdbXmlPropertyImpl extends AbstractCmdbProperty
{
    CmdbXmlPropertyImpl(String key, String value)
    {
        super(key, value);
    }

    public CmdbType getType()
    {
        return CmdbSimpleTypes.CmdbXml;
    }
}
