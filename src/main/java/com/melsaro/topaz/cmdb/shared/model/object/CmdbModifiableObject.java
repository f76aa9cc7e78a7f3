package com.melsaro.topaz.cmdb.shared.model.object;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * An object whose properties can be changed after creation.
 */
public interface CmdbModifiableObject extends CmdbObject
{
    /**
     * Adds the property, replacing the object's property with the same key.
     */
    void addOrUpdateProperty(CmdbProperty property);
}
