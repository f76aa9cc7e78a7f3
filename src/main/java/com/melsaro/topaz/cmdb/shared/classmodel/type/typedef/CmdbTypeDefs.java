/*
 * Read view of type definitions keyed by name: look one up by the name an attribute gives, count
 * them, or walk them in insertion order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The type definitions of a class model, by name.
 */
public interface CmdbTypeDefs extends ClassModelEntity {

    /**
     * @return the type definition of that name, or null
     */
    CmdbTypeDef getCmdbTypeDefByName(String name);

    /**
     * The number of distinct names held.
     */
    int getSize();

    /**
     * Iterates the CmdbTypeDef objects in the order they were added.
     */
    ReadOnlyIterator getIterator();
}
