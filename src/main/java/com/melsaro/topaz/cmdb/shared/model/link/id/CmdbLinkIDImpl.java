/*
 * A hash-based link identifier whose constructors each pass their input (a digest iterator, raw
 * bytes, a string or two longs) unchanged to CmdbHashID. It reports itself as not an object ID.
 */
package com.melsaro.topaz.cmdb.shared.model.link.id;

import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbHashID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;

class CmdbLinkIDImpl extends CmdbHashID implements CmdbLinkID{

    public CmdbLinkIDImpl() {
        super();
    }

    public CmdbLinkIDImpl(ReadOnlyIterator digests, int size){
        super(digests, size);
    }

    public CmdbLinkIDImpl(ReadOnlyIterator digests, int size, boolean needToSortIterator){
        super(digests, size, needToSortIterator);
    }

    public CmdbLinkIDImpl(byte[] idDataBytes){
        super(idDataBytes);
    }

    public CmdbLinkIDImpl(String idDataStr){
        super(idDataStr);
    }

    public CmdbLinkIDImpl(long mostSign, long leastSign) {
        super(mostSign, leastSign);
    }

    public boolean isObjectID(){
        return false;
    }

    /**
     * Builds a new ID through the Factory's restore path from this ID's most and least significant
     * longs and returns that ID instead of this one.
     */
    protected Object doReadResolve() throws ObjectStreamException{
        return CmdbLinkID.Factory.restoreLinkID(getMostSign(), getLeastSign());
    }
}
