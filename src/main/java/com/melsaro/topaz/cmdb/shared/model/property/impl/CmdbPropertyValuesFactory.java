/*
 * Static entry points that hand out new, empty value lists for the string, integer and pattern ID
 * list properties, behind their public interfaces. The implementation classes stay
 * package-private, and each call builds a fresh instance, so two callers never share one list.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

/**
 * Creates empty value lists for list properties.
 */
public class CmdbPropertyValuesFactory
{
    public static CmdbStringPropertyValues createCmdbStringPropertyValues()
    {
        return new CmdbStringPropertyValuesImpl();
    }

    public static CmdbIntegerPropertyValues createCmdbIntegerPropertyValues()
    {
        return new CmdbIntegerPropertyValuesImpl();
    }

    public static CmdbPatternIDPropertyValues createCmdbPatternIDPropertyValues()
    {
        return new CmdbPatternIDPropertyValuesImpl();
    }
}
