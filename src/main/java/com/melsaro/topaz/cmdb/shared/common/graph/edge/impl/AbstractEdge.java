/*
 * Stores an edge ID and its two end vertex IDs, all checked non-null by the three-argument
 * constructor, and answers the graph's questions about them. getOtherEnd steps from one end to the
 * other. equals and hashCode let edges sit in the graph's maps and lists, where they are found by
 * ID.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.edge.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

/**
 * Immutable edge from end1 to end2, kept under the ID it was built with.
 */
public abstract class AbstractEdge extends AbstractCmdbImmutableBean implements InternalEdge
{
    private CmdbEdgeID _edgeID;
    private CmdbVertexID _end1ID;
    private CmdbVertexID _end2ID;

    /**
     * Leaves ID and ends unset, for subclasses that are filled in later (deserialization).
     */
    protected AbstractEdge()
    {
    }

    protected AbstractEdge(CmdbEdgeID edgeID, CmdbVertexID end1ID, CmdbVertexID end2ID)
    {
        // All three are checked before any is stored, so a failed build never leaves a half-set
        // edge.
        if (edgeID == null || end1ID == null || end2ID == null)
        {
            throw new IllegalArgumentException("edge ID and ends can't be null [id=" + edgeID + ", end1=" + end1ID + ", end2=" + end2ID + "]");
        }
        _edgeID = edgeID;
        _end1ID = end1ID;
        _end2ID = end2ID;
    }

    public CmdbEdgeID getEdgeID()
    {
        return _edgeID;
    }

    public CmdbVertexID getEnd1ID()
    {
        return _end1ID;
    }

    public CmdbVertexID getEnd2ID()
    {
        return _end2ID;
    }

    public CmdbVertexID getOtherEnd(CmdbVertexID id)
    {
        // A self-loop, whose end1 equals its end2, matches this first test and returns the same
        // ID. For an edge A→B, getOtherEnd(B) fails this test and returns A.
        if (getEnd1ID().equals(id))
        {
            return getEnd2ID();
        }
        if (getEnd2ID().equals(id))
        {
            return getEnd1ID();
        }
        throw new IllegalArgumentException(id + " is not an end of edge [" + this + "]");
    }

    /**
     * Equal when the other is an AbstractEdge with the same ID and the same ends in the same
     * direction.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof AbstractEdge))
        {
            return false;
        }
        AbstractEdge other = (AbstractEdge) o;
        // Two edges with the same ID but swapped ends are not equal.
        return getEdgeID().equals(other.getEdgeID()) && getEnd1ID().equals(other.getEnd1ID())
                && getEnd2ID().equals(other.getEnd2ID());
    }

    public int hashCode()
    {
        // Hashes on the ID alone. This stays consistent with equals, since equal edges share their
        // ID. Edges with one ID but different ends land in the same bucket and still compare
        // unequal.
        return getEdgeID().hashCode();
    }
}
