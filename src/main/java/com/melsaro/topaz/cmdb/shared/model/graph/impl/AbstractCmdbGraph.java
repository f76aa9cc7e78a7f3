/*
 * Maps the CmdbGraph read methods onto the vertex and edge storage of AbstractModifiableGraph.
 * Object calls go to the internal vertex methods, link calls to the internal edge methods, and
 * roots come from getRoots. Subclasses get two constructors, one for an empty graph and one for a
 * copy of another graph. They also get the createGraphIterator hook, which makes every graph
 * iterator a CmdbGraphIteratorImpl.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.impl.AbstractModifiableGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraphQuery;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.impl.CmdbGraphIteratorImpl;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Collection;

/**
 * The read side of the CMDB graphs: objects are the vertexes, links the edges. Two CMDB graphs
 * are equal when they hold equal objects and links, whether modifiable or read only.
 */
abstract class AbstractCmdbGraph extends AbstractModifiableGraph implements CmdbGraph
{
    /**
     * Built on first use and transient, so a deserialized graph builds a new query helper when
     * query() is next called.
     */
    private transient CmdbGraphQuery _query;

    AbstractCmdbGraph()
    {
        super();
    }

    /**
     * Starts with the objects and links of the other graph (a CMDB graph).
     */
    AbstractCmdbGraph(Graph other, boolean isNeedClone) throws CloneNotSupportedException
    {
        super(other, isNeedClone);
    }

    protected GraphIterator createGraphIterator(InternalGraph graph, Vertex vertex)
    {
        // The vertexes of these graphs are expected to be CmdbObject; any other vertex fails here
        // with a ClassCastException.
        return new CmdbGraphIteratorImpl(graph, (CmdbObject) vertex);
    }

    public CmdbGraphQuery query()
    {
        if (_query == null)
        {
            _query = new CmdbGraphQueryImpl(this);
        }
        return _query;
    }

    public boolean hasObjects()
    {
        return getObjectsAmount() > 0;
    }

    public int getObjectsAmount()
    {
        return internalGetVertexesAmount();
    }

    public ReadOnlyIterator getObjectsIterator()
    {
        return internalGetVertexesIterator();
    }

    public CmdbObject getObject(CmdbObjectID objectID)
    {
        return (CmdbObject) internalGetVertex(objectID);
    }

    public boolean containsObject(CmdbObjectID objectID)
    {
        return internalContainsVertex(objectID);
    }

    public boolean containsLink(CmdbLinkID linkID)
    {
        return internalContainsEdge(linkID);
    }

    public boolean hasLinks()
    {
        return getLinksAmount() > 0;
    }

    public int getLinksAmount()
    {
        return internalGetEdgesAmount();
    }

    public ReadOnlyIterator getLinksIterator()
    {
        return internalGetEdgesIterator();
    }

    public Collection getLinksFromSource(CmdbObjectID objectID)
    {
        return internalGetEdgesFromSource(objectID);
    }

    public boolean hasRoots()
    {
        return getRootsAmount() > 0;
    }

    public int getRootsAmount()
    {
        // getRoots is evaluated on every call, so the count reflects the graph as it is at that
        // moment.
        return getRoots().size();
    }

    public ReadOnlyIterator getRootsIterator()
    {
        // A graph with no roots gets the shared EmptyIterator instead of a wrapper around an empty
        // map iterator.
        return hasRoots() ? new ReadOnlyIteratorImpl(getRoots().values().iterator()) : (ReadOnlyIterator) EmptyIterator.getInstance();
    }

    public CmdbObject getRoot()
    {
        // The count is checked before the first value is taken, so a graph with several roots
        // fails instead of returning an arbitrary one; for example, two unlinked objects give
        // "Graph has 2 roots, not a single root".
        if (getRootsAmount() != 1)
        {
            throw new IllegalStateException("Graph has " + getRootsAmount() + " roots, not a single root");
        }
        return (CmdbObject) getRoots().values().iterator().next();
    }

    public CmdbGraphIterator getGraphIterator()
    {
        // Fails with getRoot's IllegalStateException unless the graph has exactly one root.
        return getGraphIterator(getRoot().getID());
    }

    public CmdbGraphIterator getGraphIterator(CmdbObjectID objectID)
    {
        return (CmdbGraphIterator) internalGetGraphIterator(objectID);
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The type is checked against the shared base class rather than getClass, which lets the
        // modifiable and read only forms compare equal.
        if (!(o instanceof AbstractCmdbGraph))
        {
            return false;
        }
        AbstractCmdbGraph other = (AbstractCmdbGraph) o;
        return getVertexes().equals(other.getVertexes()) && getEdges().equals(other.getEdges());
    }

    public int hashCode()
    {
        return super.hashCode();
    }
}
