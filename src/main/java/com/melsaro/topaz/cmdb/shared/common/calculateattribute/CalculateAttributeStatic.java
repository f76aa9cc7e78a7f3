package com.melsaro.topaz.cmdb.shared.common.calculateattribute;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

/**
 * Calculates the calculated attributes of a class from the other properties of an instance,
 * using the class model alone.
 */
public interface CalculateAttributeStatic
{
    /**
     * Sets the value of every calculated attribute of the class in the given properties, replacing
     * a value already there.
     */
    public void calculateAttributesOnCreate(String className, CmdbProperties properties);
}
