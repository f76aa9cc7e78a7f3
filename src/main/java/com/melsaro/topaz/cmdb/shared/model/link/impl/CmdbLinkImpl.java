/*
 * Keeps a link's properties on top of the ID, ends and type handled by CmdbShallowLinkImpl, and
 * includes them in the digest, equality and string form. Every property accessor reads the one
 * collection set in the constructor. That collection is never null after construction, so none of
 * the accessors needs a null check.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Link with ID, ends, type and properties. The properties collection given at creation is held,
 * not copied; null stands for no properties. Equal links have equal ID, ends, type and properties.
 */
class CmdbLinkImpl extends CmdbShallowLinkImpl
{
    /**
     * Set once by the constructor. The accessors read it directly, so a later change made through
     * the caller's reference shows up here too.
     */
    private CmdbProperties _properties;

    CmdbLinkImpl(CmdbLinkID linkID, CmdbObjectID end1, CmdbObjectID end2, String type, CmdbProperties properties)
    {
        super(linkID, end1, end2, type);
        // A null argument becomes a new empty collection, so hasProperties returns false and
        // getPropertiesAmount returns 0 instead of failing.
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
    public CmdbDigest getDigest()
    {
        // The digest text is S, end1, T, end2, T, type and then the properties' string form. With
        // ends whose string forms are a and b and type t, it starts SaTbTt, so any change in the
        // properties' string form changes the text that is digested.
        StringBuffer strBuf = new StringBuffer().append("S").append(getEnd1());
        strBuf.append("T").append(getEnd2()).append("T").append(getType()).append(getProperties());
        return CmdbDigestFactory.generateDigest(strBuf.toString());
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }
        if (!(o instanceof CmdbLink))
        {
            return true;
        }
        CmdbLink other = (CmdbLink) o;
        // Equal sizes plus a match for every key here mean the two property sets agree. For
        // example, {a=1,b=2} against {a=1,b=3} passes this size check and then fails on b.
        if (getPropertiesAmount() != other.getPropertiesAmount())
        {
            return false;
        }
        for (ReadOnlyIterator iter = getPropertiesIterator(); iter.hasNext();)
        {
            CmdbProperty property = (CmdbProperty) iter.next();
            // A key the other link lacks gives null from getProperty, which a property never
            // equals, so the links differ.
            if (!property.equals(other.getProperty(property.getKey())))
            {
                return false;
            }
        }
        return true;
    }

    public int hashCode()
    {
        // Properties are left out of the hash, so links that differ only in properties share a
        // hash code. This stays consistent with equals, which also requires the superclass fields
        // to match.
        return super.hashCode();
    }

    public String toString()
    {
        return new StringBuffer(super.toString()).append(",Properties:").append(getProperties()).toString();
    }

    private CmdbProperties getProperties()
    {
        return _properties;
    }

    private void setProperties(CmdbProperties properties)
    {
        _properties = properties;
    }
}
