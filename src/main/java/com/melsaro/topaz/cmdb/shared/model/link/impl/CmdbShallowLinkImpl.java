/*
 * Represents a link as only an ID, two object-ID ends and a type string, with no properties, on
 * top of a generic graph edge that stores the ID and the ends. The type goes through the shared
 * type cache both on construction and after deserialization, so equal type strings share one
 * cached instance. Equality combines the edge's own comparison with the type. The hash is derived
 * from the ends alone, and the digest from the ends and the type.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.impl.AbstractEdge;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbTypeCache;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.ObjectStreamException;

/**
 * The place holder for CmdbLink. It's use for CI existence.
 * This is a minimal implementation,to save memory/xfer.
 */
class CmdbShallowLinkImpl extends AbstractEdge implements CmdbLink {
    private String _type;

    public CmdbShallowLinkImpl(CmdbLinkID LinkID, CmdbObjectID source,
                               CmdbObjectID target, String type) {
        super(LinkID, source, target);
        // setType rejects a null type before anything is cached, so a shallow link never has a
        // null type.
        setType(type);
    }

    protected CmdbShallowLinkImpl() {
    }

    public CmdbObjectID getEnd1() {
        return (CmdbObjectID) getEnd1ID();
    }

    public CmdbObjectID getEnd2() {
        return (CmdbObjectID) getEnd2ID();
    }

    private void setType(String type) {
        if (type == null) {
            throw new IllegalArgumentException("Can't set null Link type");
        }
        // Stores the instance returned by the type cache rather than the string passed in.
        _type = CmdbTypeCache.getInstance().obtainType(type);
    }

    public String getType() {
        return _type;
    }

    public CmdbLinkID getID() {
        return (CmdbLinkID) getEdgeID();
    }

    public CmdbDataID getDataID() {
        return getID();
    }

    /**
     * Link string representation contains all Link attributes.
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("ID:").append(getID());
        strBuf.append(",End1:").append(getEnd1());
        strBuf.append(",End2:").append(getEnd2());
        strBuf.append(",Type:").append(getType());

        return strBuf.toString();
    }

    public CmdbDigest getDigest() {
        // Add special indicative Link string
        StringBuffer strBuf = new StringBuffer().append("S").append(getEnd1());
        strBuf.append("T").append(getEnd2()).append("T").append(getType());
        CmdbDigest digest = CmdbDigestFactory.generateDigest(strBuf.toString());
        return digest;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CmdbShallowLinkImpl)) {
            // For any other class, the comparison is handed to the other object so that it
            // decides; null is never equal.
            return (o == null)
                    ? false
                    : o.equals(this);
        }

        CmdbShallowLinkImpl cmdbLink = (CmdbShallowLinkImpl) o;

        if (!super.equals(o)) {
            return false;
        }

        if (!_type.equals(cmdbLink._type)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Only the two ends feed the hash, so links that differ only in ID or type land in the
        // same bucket; for example, end hashes 3 and 5 give 3 + 29*5 = 148.
        return getEnd1().hashCode() + 29 * getEnd2().hashCode();
    }

    /**
     * Used by Java serialization
     */
    protected Object doReadResolve() throws ObjectStreamException {
        // Re-obtains the type from the cache after deserialization, so the string read from the
        // stream is replaced by the cached one.
        _type = CmdbTypeCache.getInstance().obtainType(_type);
        return this;
    }

    /**
     * The lightweight Link has no properties
     */
    public ReadOnlyIterator getPropertiesIterator() {
        return EmptyIterator.getInstance();
    }

    public CmdbProperty getProperty(String key) {
        // Returns null for every key, since no properties are stored.
        return null;
    }

    public boolean hasProperties() {
        return false;
    }

    public int getPropertiesAmount() {
        return 0;
    }

}
