/*
 * A value list whose add accepts only String values.
 */
package com.melsaro.topaz.cmdb.shared.model.property.value;

/**
 * A list of String values.
 */
public interface CmdbStringPropertyValues extends CmdbPropertyValues
{
    void add(String value);
}
