/*
 * Read side shared by every value list: callers check isEmpty or size, then walk the values with
 * an iterator that cannot remove them. Adding values is left to each typed sub-interface.
 */
package com.melsaro.topaz.cmdb.shared.model.property.value;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * The values of a list property, in the order they were added. Created through
 * CmdbPropertyValuesFactory; each kind holds values of one java type.
 */
public interface CmdbPropertyValues extends Serializable
{
    boolean isEmpty();

    int size();

    /**
     * @return read only iterator over the values, in the order they were added
     */
    ReadOnlyIterator valuesIterator();
}
