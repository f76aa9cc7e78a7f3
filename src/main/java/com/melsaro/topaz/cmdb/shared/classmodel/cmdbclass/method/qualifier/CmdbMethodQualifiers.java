/*
 * Read side of a method's qualifier set, keyed by qualifier name; lookups go by name, and contains
 * compares names only, not values.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The qualifiers of a method, at most one for each name.
 */
public interface CmdbMethodQualifiers extends ClassModelEntity
{
    /**
     * Iterator over the {@link CmdbMethodQualifier}s.
     */
    ReadOnlyIterator getIterator();

    int getSize();

    /**
     * True when a qualifier with the name of the given one is held.
     */
    boolean contains(CmdbMethodQualifier qualifier);

    /**
     * The name-only form of contains.
     */
    boolean containsQualifier(String qualifierName);

    CmdbMethodQualifier getQualifierByName(String qualifierName);
}
