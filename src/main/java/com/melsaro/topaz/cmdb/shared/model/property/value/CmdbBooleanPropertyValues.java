package com.melsaro.topaz.cmdb.shared.model.property.value;

/**
 * A list of Boolean values.
 */
public interface CmdbBooleanPropertyValues extends CmdbPropertyValues
{
}
