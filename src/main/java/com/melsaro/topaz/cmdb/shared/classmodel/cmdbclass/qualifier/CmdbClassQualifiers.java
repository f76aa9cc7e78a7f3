/*
 * Read side of a class's qualifier set, keyed by name. contains compares names only, so a
 * qualifier with other values but the same name still counts as held.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The qualifiers of a class, at most one for each name.
 */
public interface CmdbClassQualifiers extends ClassModelEntity
{
    /**
     * Iterator over the {@link CmdbClassQualifier}s.
     */
    ReadOnlyIterator getIterator();

    int getSize();

    /**
     * True when a qualifier with the name of the given one is held.
     */
    boolean contains(CmdbClassQualifier qualifier);

    /**
     * The name-only form of contains.
     */
    boolean hasQualifier(String qualifierName);

    CmdbClassQualifier getQualifierByName(String qualifierName);
}
