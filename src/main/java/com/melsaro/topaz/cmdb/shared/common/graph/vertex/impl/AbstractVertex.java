/*
 * Holds the single ID a vertex is stored under. The one-argument constructor rejects null through
 * setVertexID, so only the no-argument constructor leaves the ID unset.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.vertex.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

/**
 * Immutable vertex kept under the ID it was built with.
 */
public abstract class AbstractVertex extends AbstractCmdbImmutableBean implements InternalVertex
{
    private CmdbVertexID _vertexID;

    /**
     * Leaves the ID unset, for subclasses that are filled in later (deserialization).
     */
    protected AbstractVertex()
    {
    }

    protected AbstractVertex(CmdbVertexID vertexID)
    {
        setVertexID(vertexID);
    }

    public CmdbVertexID getVertexID()
    {
        return _vertexID;
    }

    /**
     * Private and called only from the constructor, so this class's code never changes the ID once
     * it is set.
     */
    private void setVertexID(CmdbVertexID vertexID)
    {
        if (vertexID == null)
        {
            throw new IllegalArgumentException("vertex ID can't be null");
        }
        _vertexID = vertexID;
    }
}
