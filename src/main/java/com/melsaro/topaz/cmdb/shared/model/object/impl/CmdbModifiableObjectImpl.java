/*
 * Builds a modifiable object by copying the source's ID, type and properties into a new
 * CmdbObjectImpl. addOrUpdateProperty then writes into that object's own properties collection
 * through the protected getProperties.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A copy of an object whose properties can be added or replaced; the original object is left
 * unchanged.
 */
class CmdbModifiableObjectImpl extends CmdbObjectImpl implements CmdbModifiableObject
{
    CmdbModifiableObjectImpl(CmdbObject object)
    {
        // copyProperties must be static because it runs while the superclass constructor's
        // arguments are evaluated, before this instance can be used.
        super(object.getID(), object.getType(), copyProperties(object));
    }

    public void addOrUpdateProperty(CmdbProperty property)
    {
        // Writes into the collection built by copyProperties, so the object passed to the
        // constructor never sees the change; the digest and equality of this instance do change.
        getProperties().add(property);
    }

    private static CmdbProperties copyProperties(CmdbObject object)
    {
        // A new collection for every copy, so the source object and its modifiable copy never
        // share one.
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        for (ReadOnlyIterator iter = object.getPropertiesIterator(); iter.hasNext();)
        {
            properties.add((CmdbProperty) iter.next());
        }
        return properties;
    }
}
