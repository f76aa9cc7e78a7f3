/*
 * Defines the object-ID type together with a shared factory constant through which object IDs are
 * created, restored and obtained. The protected createCmdbID hooks tell the inherited
 * AbstractCMDBIDFactory logic which concrete classes to build. Each public method delegates to an
 * inherited operation and casts the result to CmdbObjectID. Those casts rely on the inherited
 * operations returning what these hooks build, and every hook here builds a CmdbObjectIDImpl or
 * its random subclass.
 */
package com.melsaro.topaz.cmdb.shared.model.object.id;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbHashID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * CmdbObjectID defines unique identity for an object
 */
public interface CmdbObjectID extends CmdbDataID, CmdbVertexID {

    /**
     * The reference to the factory used for CmdbObject IDs creation/restoration
     */
    Factory Factory = new Factory();


    /**
     * The factory to create CmdbObjectID
     */
    static class Factory extends AbstractCMDBIDFactory {
        protected CmdbHashID createCmdbID() {
            return new CmdbObjectIDImpl();
        }

        protected CmdbHashID createCmdbID(byte[] digest) {
            return new CmdbObjectIDImpl(digest);
        }

        protected CmdbHashID createCmdbID(String idDataStr) {
            return new CmdbObjectIDImpl(idDataStr);
        }

        protected CmdbHashID createCmdbID(ReadOnlyIterator ids, int size, boolean needToSortIterator) {
            // The sort flag is passed through unchanged to the ID constructor.
            return new CmdbObjectIDImpl(ids, size,needToSortIterator);
        }

        protected CmdbHashID createCmdbID(long mostSign, long leastSign) {
            return new CmdbObjectIDImpl(mostSign, leastSign);
        }

        protected CmdbImmutableBean createCmdbRandomID() {
            // Random IDs use the subclass whose value comes from a random string.
            return new CmdbRandomObjectIDImpl();
        }

        public CmdbObjectID createObjectID(String idDataStr) {
            return (CmdbObjectID) super.createHashID(idDataStr);
        }

        public CmdbObjectID createObjectID(ReadOnlyIterator ids, int size) {
            return (CmdbObjectID) super.createHashID(ids, size);
        }

        public CmdbObjectID createObjectIDWithSortedIterator(ReadOnlyIterator ids, int size) {
            // Reaches the inherited sorted-iterator creation instead of createHashID; the sort
            // flag that reaches the hook is chosen by the inherited code.
            return (CmdbObjectID) super.createHashIDWithSortedIterator(ids, size);
        }

        public CmdbObjectID createObjectID() {
            return (CmdbObjectID) super.createRandomID();
        }

        public CmdbObjectID restoreObjectID(long mostSign, long leastSign) {
            return (CmdbObjectID) super.restoreID(mostSign, leastSign);
        }

        public CmdbObjectID restoreObjectID(byte[] digest) {
            return (CmdbObjectID) super.restoreID(digest);
        }

        public CmdbObjectID restoreObjectID(byte[] digest, boolean useCache) {
            // useCache is forwarded unchanged to the inherited restoreID.
            return (CmdbObjectID) super.restoreID(digest, useCache);
        }

        public CmdbObjectID restoreObjectID(String toStringData) {
            return (CmdbObjectID) super.restoreID(toStringData);
        }

        public CmdbObjectID obtainObjectID(CmdbObjectID id) {
            // The argument is cast to AbstractCmdbImmutableBean, so an ID implementation that does
            // not extend it raises ClassCastException.
            return (CmdbObjectID) super.obtainID((AbstractCmdbImmutableBean) id);
        }

        public int getTotalObjectIDs() {
            // Reports the count kept by the inherited factory.
            return super.getTotalIDs();
        }
    }

}
