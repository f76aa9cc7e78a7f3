package com.melsaro.topaz.cmdb.shared.model.link.id;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbHashID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This interface represents link IDs in the CMDB.  The Link ID is
 * content-based, derived from the link type and its end1-end2 object IDs.
 *
 * The id can be constructed <ul>
 * <li> using the Factory create methods </li> or
 * <li> restored using the Factory <i>restoreXXXX</i> methods.</li></ul>
 */

public interface CmdbLinkID extends CmdbDataID, CmdbEdgeID {
    /**
     * Shared factory instance; every link id here is created or restored through it.
     */
    public static Factory Factory = new Factory();    
            
    /**
     * Supplies CmdbLinkIDImpl instances to the base factory hooks, so each id it returns can be
     * cast to CmdbLinkID.
     */
    public static class Factory extends AbstractCMDBIDFactory {

        private static final String PROP_NAME = "this is property for creation id only";
        private static final boolean USE_CACHE = false;
        
        protected CmdbHashID createCmdbID() {
            return new CmdbLinkIDImpl();
        }

        protected CmdbHashID createCmdbID(byte[] digest) {
            return new CmdbLinkIDImpl(digest);
        }

        protected CmdbHashID createCmdbID(String idDataStr) {
            return new CmdbLinkIDImpl(idDataStr);
        }

        protected CmdbHashID createCmdbID(ReadOnlyIterator ids, int size, boolean needToSortIterator) {
            return new CmdbLinkIDImpl(ids, size, needToSortIterator);
        }

        protected CmdbHashID createCmdbID(long mostSign, long leastSign) {
            return new CmdbLinkIDImpl(mostSign, leastSign);
        }

        protected CmdbImmutableBean createCmdbRandomID() {
            return new CmdbRandomLinkIDImpl();
        }

        //----------------------- create link ids

        private CmdbLinkID createLinkID(String idDataStr){
            // Builds a hash id from the given string; used for the type-and-ends string.
            return (CmdbLinkID)super.createHashID(idDataStr, false);
        }

        public CmdbLinkID createLinkID(){
            // The result carries no link content, unlike the overloads that take a type and ends.
            return (CmdbLinkID)super.createRandomID();
        }


	    private CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2, ReadOnlyIterator ids, int size, boolean needToSortIterator){
	        // With size zero or less the extra properties are ignored and the result is the same
	        // as createLinkID(className, end1, end2).
	        if (size > 0){
	            String basicString = createIDString(className, end1, end2);

	            //create the properties with 1 member to hold the id as property
	            CmdbProperties props = CmdbPropertyFactory.createProperties();
	            // The type-and-ends string goes in as one extra property, so the hash covers the
	            // link's identity as well as the given properties.
	            props.add(CmdbPropertyFactory.createProperty(PROP_NAME, basicString));

	            //add all that s left
	            while(ids.hasNext()){
	                props.add((CmdbProperty)ids.next());
	            }

	            // createLinkID passes true here, createLinkIDWithSortedIterator passes false.
	            if (needToSortIterator){
	                return (CmdbLinkID)super.createHashID(props.getPropertiesIterator(), props.size(), false);
	            } else {
	                return (CmdbLinkID)super.createHashIDWithSortedIterator(props.getPropertiesIterator(), props.size(), false);
	            }
	        } else {
	            return createLinkID(className, end1, end2);
	        }
	    }

        /**
         * Create a link ID.
         *
         * @param className the class name (type name) of the <code>CmdbLink</code> being
         *      identified by this id.
         * @param end1 the first object ID of the 2 end points in the link.
         * @param end2 the second object ID of the 2 end points in the link.
         * @param ids an Iterator of properties that take part in the id.
         * @param size the size of the iterator passed in.
         * @return an identifier for a CmdbLink object.
         */
        public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2, ReadOnlyIterator ids, int size) {
            return createLinkID(className, end1, end2, ids, size, true);
        }	    

        public CmdbLinkID createLinkIDWithSortedIterator(String className, CmdbObjectID end1, CmdbObjectID end2, ReadOnlyIterator ids, int size) {
            return createLinkID(className, end1, end2, ids, size, false);
        }	        

        public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2){
            return createLinkID(createIDString(className, end1, end2));
        }

        /**
         * Private method that assembles the string the id is built from.
         * It is the concatenated name and long values, as follows:
         * [link.type]+[end1.leastSignificant]+[end1.mostSignificant]+[end2.leastSignificant]+[end2.mostSignificant]
         *
         * @param className the link's type
         * @param end1 first end CmdbObjectID of the link
         * @param end2 second end CmdbObjectID of the link.
         * @return the formatted string representing the parameters passed in.
         */
        private static String createIDString(String className, CmdbObjectID end1, CmdbObjectID end2){
            if (className == null || className.equals("")){
                throw new IllegalArgumentException("Attempt to create link id with [null/empty] class name");
            }
            if (end1 == null){
                throw new IllegalArgumentException("Attempt to create link id with [null] end1");
            }
            if (end2 == null){
                throw new IllegalArgumentException("Attempt to create link id with [null] end2");
            }            
            // Example: type "t", end1 least 5 most 7, end2 least -2 most 3 gives "t57-23".
            // Swapping the ends changes the string and so the id. Both ends must be
            // AbstractCMDBDigest instances, or the cast throws ClassCastException.
            return new StringBuffer().append(className)
                        .append(((AbstractCMDBDigest)end1).getLeastSign()).append(((AbstractCMDBDigest)end1).getMostSign())
                        .append(((AbstractCMDBDigest)end2).getLeastSign()).append(((AbstractCMDBDigest)end2).getMostSign()).toString();
        }


        //----------------------- restore link ids


        /**
         * This is a restore method, which recreates the <code>CmdbLinkID</code> object
         * from its string form.
         *
         * @param toStringData the string form of a '<code>CmdbLinkID</code>' object
         *
         * @return a fully constructed <code>CmdbLinkID</code>
         */
        public CmdbLinkID restoreLinkID(String toStringData){
            // Takes the form produced by the id's toString, as CmdbLinkMemento does when reading
            // XML.
            return (CmdbLinkID)super.restoreID(toStringData, false);
        }

        public CmdbLinkID restoreLinkID(byte[] digest){
            return (CmdbLinkID)super.restoreID(digest, false);
        }

        /**
         * Used by CmdbLinkIDImpl.doReadResolve to rebuild a deserialized id from its two longs.
         */
        public CmdbLinkID restoreLinkID(long mostSign, long leastSign) {
            return (CmdbLinkID)super.restoreID(mostSign, leastSign);
        }
    }    
}
