package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashSet;

/**
 * This object represents the class qualifier definitions of a class model. It contains a hash set of class qualifier definitions.
 */
class CmdbClassQualifierDefsImpl extends HashSet implements CmdbClassQualifierDefs {

    /**
     * Package-private, so code outside this package gets instances only through
     * CmdbClassQualifierDefFactory.createDefs.
     */
    CmdbClassQualifierDefsImpl( ) {}

    /**
     * Get iterator over the qualifier definitions. Value of type {@link CmdbClassQualifierDef}
     */
    public ReadOnlyIterator getClassQualifiersIterator( ) {
        // An empty set returns the shared EmptyIterator instead of wrapping a new iterator. The
        // interface's size() is satisfied by the inherited HashSet.size().
        if ( super.size( ) == 0 ) {
            return EmptyIterator.getInstance();
        }
        else {
            return new ReadOnlyIteratorImpl( super.iterator( ) );
        }
    }

    /**
     * Add a {@link CmdbClassQualifierDef} to the set of defs
     */
    public void add( CmdbClassQualifierDef def ) {
        // This overloads HashSet.add(Object). A def equal to one already present, by its equals
        // and hashCode, is dropped silently, since the boolean result is discarded.
        super.add( def );
    }
}
