package com.melsaro.topaz.cmdb.shared.common.graph.iterator;

/**
 * What the graph implementation needs of its iterators.
 */
public interface InternalGraphIterator extends GraphIterator
{
    /**
     * @return true if the current vertex has a parent (the source of an edge ending at it) not yet walked
     */
    public boolean internalHasNextParent();
}
