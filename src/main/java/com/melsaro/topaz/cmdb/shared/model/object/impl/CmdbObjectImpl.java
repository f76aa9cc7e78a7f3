/*
 * Adds a properties collection to the ID and type handled by CmdbShallowObjectImpl and includes it
 * in the digest text, equality and string form. The collection is never null after construction.
 * getProperties is protected so that CmdbModifiableObjectImpl can add to it, which also changes
 * that instance's digest and equality.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Object with an ID, a type and properties. The properties collection given at creation is held,
 * not copied; null stands for no properties. Equal objects have equal ID, type and properties.
 */
class CmdbObjectImpl extends CmdbShallowObjectImpl
{
    private CmdbProperties _properties;

    CmdbObjectImpl(CmdbObjectID id, String type, CmdbProperties properties)
    {
        super(id, type);
        // Null becomes a new empty collection, so the accessors below never check for null.
        setProperties(properties == null ? CmdbPropertyFactory.createProperties() : properties);
    }

    public ReadOnlyIterator getPropertiesIterator()
    {
        return getProperties().getPropertiesIterator();
    }

    public CmdbProperty getProperty(String key)
    {
        return getProperties().get(key);
    }

    public boolean hasProperties()
    {
        return getProperties().size() > 0;
    }

    public int getPropertiesAmount()
    {
        return getProperties().size();
    }

    /**
     * The digest covers the properties too.
     */
    protected String getStringForDigest()
    {
        // The superclass digest text with the properties' string form appended, so a change in
        // that string form changes the digest input.
        return super.getStringForDigest() + getProperties();
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }
        // This line runs only after super.equals accepted o, and the cast relies on that
        // acceptance meaning o is a CmdbObject.
        CmdbObject other = (CmdbObject) o;
        // Compares sizes first. For example, {a=1} against {a=1,b=2} stops here because the sizes
        // are 1 and 2.
        if (getPropertiesAmount() != other.getPropertiesAmount())
        {
            return false;
        }
        for (ReadOnlyIterator iter = getPropertiesIterator(); iter.hasNext();)
        {
            CmdbProperty property = (CmdbProperty) iter.next();
            // A key missing in the other object gives null there, which no property equals.
            if (!property.equals(other.getProperty(property.getKey())))
            {
                return false;
            }
        }
        return true;
    }

    public int hashCode()
    {
        // Leaving properties out of the hash keeps it consistent with equals: objects that differ
        // only in properties share a hash code.
        return super.hashCode();
    }

    public String toString()
    {
        return super.toString() + getProperties();
    }

    protected CmdbProperties getProperties()
    {
        return _properties;
    }

    private void setProperties(CmdbProperties properties)
    {
        _properties = properties;
    }
}
