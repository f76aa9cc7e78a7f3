package com.melsaro.topaz.cmdb.shared.model.property.value;

/**
 * A list of Integer values.
 */
public interface CmdbIntegerPropertyValues extends CmdbPropertyValues
{
}
