/*
 * Concrete object ID built on the hash-ID base class. Each constructor passes its input straight
 * to the matching base constructor, and the class only adds the object-ID marker and the
 * deserialization hook.
 */
package com.melsaro.topaz.cmdb.shared.model.object.id;

import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbHashID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;

class CmdbObjectIDImpl extends CmdbHashID implements CmdbObjectID {

    public CmdbObjectIDImpl() {
    }

    public CmdbObjectIDImpl(ReadOnlyIterator digests, int size) {
        super(digests, size);
    }

    public CmdbObjectIDImpl(ReadOnlyIterator digests, int size, boolean needToSortIterator) {
        super(digests, size, needToSortIterator);
    }

    public CmdbObjectIDImpl(byte[] idDataBytes) {
        super(idDataBytes);
    }

    public CmdbObjectIDImpl(String idDataStr) {
        super(idDataStr);
    }

    public CmdbObjectIDImpl(long mostSign, long leastSign) {
        super(mostSign, leastSign);
    }

    public boolean isObjectID() {
        return true;
    }

    /**
     * Restores the ID through the factory when deserialized
     */
    protected Object doReadResolve() throws ObjectStreamException {
        // Replaces the deserialized instance with the one the shared factory restores from the two
        // stored longs, so IDs read back go through the same factory path as restored ones.
        return Factory.restoreObjectID(getMostSign(), getLeastSign());
    }
}
