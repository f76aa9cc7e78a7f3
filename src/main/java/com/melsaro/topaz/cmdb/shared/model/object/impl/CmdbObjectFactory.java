/*
 * Central point for creating objects. It picks among the shallow, full, modifiable and
 * default-filtering implementations, and among list and ID-keyed collection kinds. All of these
 * are package-private, so callers see only CmdbObject, CmdbModifiableObject and CmdbObjects.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

/**
 * Creates objects and object collections.
 */
public class CmdbObjectFactory
{
    /**
     * @return an object with only an ID and a type, without properties
     */
    public static CmdbObject createObject(CmdbObjectID id, String type)
    {
        // Returns CmdbShallowObjectImpl, the base that CmdbObjectImpl extends.
        return new CmdbShallowObjectImpl(id, type);
    }

    /**
     * @param properties held by the object, not copied; null stands for no properties
     */
    public static CmdbObject createObject(CmdbObjectID id, String type, CmdbProperties properties)
    {
        // Because the collection is held as given, a later change to it shows in the object's
        // properties, digest and equality.
        return new CmdbObjectImpl(id, type, properties);
    }

    /**
     * @return a modifiable copy of the object (ID, type and properties)
     */
    public static CmdbModifiableObject createModifiableObject(CmdbObject object)
    {
        // The copy owns a new properties collection, so adding or replacing properties on it
        // leaves the argument untouched.
        return new CmdbModifiableObjectImpl(object);
    }

    /**
     * @return a view of the object whose properties iterator leaves out the properties with
     *         default values
     */
    public static CmdbObject createObjectWithPropertyDefaultValuesFilter(CmdbObject object)
    {
        // The wrapper holds the object itself, so later changes to that object show through the
        // view.
        return new CmdbObjectWithDefaultPropertyValuesFilterImpl(object);
    }

    /**
     * @return a new empty collection keeping the objects in insertion order
     */
    public static CmdbObjects createObjects()
    {
        return new CmdbObjectsImpl();
    }

    /**
     * @return a new empty collection keeping the objects in insertion order
     */
    public static CmdbObjects createObjectsList()
    {
        // Returns the same implementation as createObjects.
        return new CmdbObjectsImpl();
    }

    /**
     * @return a new empty collection keyed by object ID, for fast lookups
     */
    public static CmdbObjects createHashMapObjects()
    {
        // Adding a second object whose ID is already present replaces the first, and get throws
        // NoSuchElementException for an absent ID.
        return new CmdbObjectsMapImpl();
    }
}
