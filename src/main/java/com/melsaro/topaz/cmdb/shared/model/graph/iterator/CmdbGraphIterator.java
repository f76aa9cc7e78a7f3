/*
 * Walks a CmdbGraph one step at a time. Each step returns a new iterator for the neighbour and
 * leaves the current one where it was, so a walk can branch from any object.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.iterator;

import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

/**
 * Positioned at an object of a CmdbGraph; walks its children (the end2 objects of the links from
 * it) and its parents (the end1 objects of the links to it), each step giving an iterator
 * positioned at the next child or parent.
 */
public interface CmdbGraphIterator extends GraphIterator
{
    CmdbObject getCurrentObject();

    boolean hasNextChild();

    /**
     * @throws java.util.NoSuchElementException if there are no more children
     */
    CmdbGraphIterator nextChildIterator();

    boolean hasNextParent();

    /**
     * @throws java.util.NoSuchElementException if there are no more parents
     */
    CmdbGraphIterator nextParentIterator();
}
