/*
 * Represents a CMDB object by its ID and type alone, taking the ID from the underlying graph
 * vertex and reporting no properties. The type string goes through the shared type cache both in
 * setType and in doReadResolve, so equal type names can share one instance. Its text form,
 * {type@id}, serves both toString and the digest.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.impl.AbstractVertex;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbTypeCache;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.ObjectStreamException;

class CmdbShallowObjectImpl extends AbstractVertex implements CmdbObject {

    private String _type;

    CmdbShallowObjectImpl(CmdbObjectID id, String type) {
        super(id);
        setType(type);
    }

    protected CmdbShallowObjectImpl() {
        super();
    }

    public String toString() {
        return createStringOfShalowObject();
    }

    private String createStringOfShalowObject() {
        return new StringBuffer()
                .append("{")
                .append(this.getType())
                .append("@")
                .append(this.getID())
                .append("}")
                .toString();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CmdbShallowObjectImpl)) {
            return false;
        }

        CmdbShallowObjectImpl other = (CmdbShallowObjectImpl) o;

        // Equality needs both the ID and the type to match, while hashCode uses only the ID, which
        // still gives equal objects equal hashes.
        if (!getID().equals(other.getID())) {
            return false;
        }

        if (!_type.equals(other._type)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return getID().hashCode();
    }

    public CmdbDigest getDigest() {
        // The digest is generated from getStringForDigest, so a subclass that overrides that
        // method changes the digest too. Here, an object of type node is digested as "{node@"
        // followed by its ID text and "}".
        return CmdbDigestFactory.generateDigest(getStringForDigest());
    }

    protected String getStringForDigest() {
        return createStringOfShalowObject();
    }

    protected Object doReadResolve() throws ObjectStreamException {
        _type = CmdbTypeCache.getInstance().obtainType(_type);
        return this;
    }

    public ReadOnlyIterator getPropertiesIterator() {
        return EmptyIterator.getInstance();
    }

    public CmdbProperty getProperty(String key) {
        return null;
    }

    public boolean hasProperties() {
        return false;
    }

    public CmdbObjectID getID() {
        return (CmdbObjectID) getVertexID();
    }

    public CmdbDataID getDataID() {
        // A shallow object's data ID is simply its own object ID.
        return this.getID();

    }

    public String getType() {
        return _type;
    }

    void setType(String type) {
        if (type == null) {
            throw new IllegalArgumentException("Can't set null object type");
        }
        _type = CmdbTypeCache.getInstance().obtainType(type);
    }

    public int getPropertiesAmount() {
        return 0;
    }
}
