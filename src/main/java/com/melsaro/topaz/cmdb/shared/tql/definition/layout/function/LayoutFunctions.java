package com.melsaro.topaz.cmdb.shared.tql.definition.layout.function;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Ordered collection of layout functions. It keeps duplicates and insertion order in the shown
 * implementation.
 */
public interface LayoutFunctions
{


    void add(LayoutFunction layoutFunction);

    ReadOnlyIterator getIterator();

    /**
     * @return the number of LayoutFunction in the array
     */
    int size();
}
