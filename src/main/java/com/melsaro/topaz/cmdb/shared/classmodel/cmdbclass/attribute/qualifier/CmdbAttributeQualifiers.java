/*
 * Read only access to an attribute's qualifiers: iteration, size, and lookup either by a qualifier
 * object or by name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The qualifiers of an attribute, at most one for each name.
 */
public interface CmdbAttributeQualifiers extends ClassModelEntity
{
    /**
     * Iterator over the {@link CmdbAttributeQualifier}s.
     */
    ReadOnlyIterator getIterator();

    int getSize();

    /**
     * True when a qualifier with the name of the given one is held.
     */
    boolean contains(CmdbAttributeQualifier qualifier);

    /**
     * Lookup by a name string instead of by a qualifier object.
     */
    boolean containsQualifier(String qualifierName);

    CmdbAttributeQualifier getQualifierByName(String qualifierName);
}
