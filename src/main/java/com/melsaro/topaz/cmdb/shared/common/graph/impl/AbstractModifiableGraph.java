/*
 * Adds, replaces and removes vertices and edges of a graph whose vertex map, edge map, adjacency
 * caches and roots come from AbstractGraph, and keeps all of them consistent after each change.
 * Each public internal method checks its input and throws IllegalArgumentException on null,
 * duplicate or missing IDs. Roots hold vertices without a parent. A new vertex starts as a root,
 * and the target of an added edge stops being one. The target of a removed or reversed edge
 * becomes a root again once no parent remains. Removing a vertex also removes every edge touching
 * it, through internalRemoveEdge.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.common.graph.ModifiableGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractModifiableGraph extends AbstractGraph implements ModifiableGraph
{
    /**
     * The class object is looked up by name through loadClass on first use and kept in
     * abstractModifiableGraphClass, and the logger is created for that class.
     */
    private static Log _logger = LogFactory.getEasyLog(AbstractModifiableGraph.abstractModifiableGraphClass == null ?
            ( abstractModifiableGraphClass = loadClass(
                    "com.melsaro.topaz.cmdb.shared.common.graph.impl.AbstractModifiableGraph" ) ) :
            AbstractModifiableGraph.abstractModifiableGraphClass);

    public AbstractModifiableGraph()
    {
        super();
    }

    /**
     * With isNeedClone the other graph is cloned first, which needs it to be an AbstractGraph or
     * the cast throws ClassCastException; otherwise other is passed on as is.
     */
    public AbstractModifiableGraph(final Graph other, boolean isNeedClone) throws CloneNotSupportedException
    {
        super(isNeedClone ? (Graph) AbstractGraph.class.cast(other).clone()
                : other);
    }

    public void internalAddVertex(Vertex vertex)
    {
        if (vertex == null)
        {
            throw new IllegalArgumentException("Attempt to append null Object to graph");
        }

        // The vertex map is created lazily on the first addition.
        if (! internalHasVertexes())
        {
            setVertexes(new HashMap());
        }

        // A new vertex has no edges yet, so it is registered as a root. The put must come before
        // addRoot because addRoot reads the vertex back from the map. An ID already present throws
        // instead of overwriting.
        if (! internalContainsVertex(((InternalVertex) vertex).getVertexID()))
        {
            getVertexes().put(((InternalVertex) vertex).getVertexID(), vertex);
            addRoot(((InternalVertex) vertex).getVertexID());
        }
        else
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to append Object [").append(vertex).append("] that already exist in graph").toString());
        }
    }

    public void internalReplaceVertex(Vertex vertex)
    {
        if (vertex == null)
        {
            throw new IllegalArgumentException("Attempt to append null Object to graph");
        }

        CmdbVertexID vertexID = ((InternalVertex)vertex).getVertexID();
        // Only the object stored under an existing ID is swapped; edges, caches and roots are
        // keyed by ID and are left as they are.
        if (internalContainsVertex(vertexID))
        {
            getVertexes().put(((InternalVertex)vertex).getVertexID(),vertex);
        }
        else
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to replace vertex that doesn't exist in graph. ID = ").append(vertexID).toString());
        }
    }

    public void internalRemoveVertex(CmdbVertexID vertexID)
    {
        if (!internalContainsVertex(vertexID))
        {
            throw new IllegalArgumentException("Attempt to remove object that doesn't exist in graph");
        }
        if (_logger.isDebugEnabled()){
            _logger.debug(new StringBuffer().append("Remove object: ").append(internalGetVertex(vertexID)).toString());
        }

        // The vertex leaves the map before its edges are removed. internalRemoveEdge restores
        // roots only for vertices still contained, so it never makes the vertex being removed a
        // root again.
        getVertexes().remove(vertexID);

        removeObjectLinks(vertexID);

        // Clears the root entry, present only if the vertex had no parents.
        removeRoot(vertexID);
    }

    public void internalAddEdge(Edge edge)
    {
        // Rejects a null edge, an end that is not in the graph, or an ID already present, before
        // anything changes.
        validateLink(edge);

        if (! internalHasEdges())
        {
            setEdges(new HashMap());
        }

        InternalEdge internalEdge = (InternalEdge) edge;
        getEdges().put(internalEdge.getEdgeID(), edge);
        // Both adjacency caches are updated with the edge map, so lookups by either end see the
        // new edge.
        addEdgeToEdgesFromVertexCache(internalEdge);
        addEdgeToEdgesToVertexCache(internalEdge);
        // The target now has a parent and is no longer a root; the source's root state is
        // unchanged.
        removeRoot(internalEdge.getEnd2ID());
    }

    /**
     * The edge map entry, both adjacency caches and the roots are updated. The replacement must
     * have an existing ID and the same two ends in either orientation.
     */
    public void internalReplaceEdge(Edge edge)
    {
        validateLinkForReplace(edge);

        InternalEdge internalEdge = (InternalEdge) edge;
        // put returns the edge previously stored under this ID, and its ends are used to clear the
        // old cache entries.
        InternalEdge originalEdge = (InternalEdge) getEdges().put(internalEdge.getEdgeID(), edge);
        removeEdgeFromedgesFromVertexCache(originalEdge);
        removeEdgeFromedgesToVertexCache(originalEdge);
        addEdgeToEdgesFromVertexCache(internalEdge);
        addEdgeToEdgesToVertexCache(internalEdge);
        // For a reversed edge, say A to B replaced by B to A, A stops being a root. B becomes a
        // root if no other edge still leads into it. With the same orientation B still has a
        // parent and stays out of the roots.
        removeRoot(internalEdge.getEnd2ID());
        if (!hasParents(originalEdge.getEnd2ID())){
            addRoot(originalEdge.getEnd2ID());
        }
    }

    private void validateLink(Edge edge)
    {
        validateLinkGraphConsistency(edge);

        // Edges are keyed by ID only, so a second edge with the same ID is rejected even if its
        // ends differ.
        if (internalContainsEdge(((InternalEdge) edge).getEdgeID()))
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to append edge [").append(edge).append("] that already exist in graph").toString());
        }
    }

    private void validateLinkForReplace(Edge edge)
    {
        InternalEdge internalEdge = (InternalEdge) edge;
        // Existence is checked before the ends, so an unknown ID is reported as such.
        if (! internalContainsEdge(internalEdge.getEdgeID()))
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to replace edge [").append(edge).append("] that doesn't exist in graph").toString());
        }

        validateLinkGraphConsistency(edge);

        InternalEdge originalEdge = (InternalEdge) internalGetEdge(internalEdge.getEdgeID());
        // The ends must match in the same or swapped order: A-B may become B-A but not A-C.
        if (! ((originalEdge.getEnd1ID().equals(internalEdge.getEnd1ID())
                && originalEdge.getEnd2ID().equals(internalEdge.getEnd2ID())) ||
                (originalEdge.getEnd1ID().equals(internalEdge.getEnd2ID())
                        && originalEdge.getEnd2ID().equals(internalEdge.getEnd1ID()))))
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to replace edge [").append(edge).append("] that its ends are not like the original ends. Original [").append(originalEdge).append("]").toString());
        }
    }

    private void validateLinkGraphConsistency(Edge edge)
    {
        if (edge == null)
        {
            throw new IllegalArgumentException("Attempt to append null edge to graph");
        }

        // Both ends must already be vertices of the graph, so vertices have to be added before the
        // edges that join them.
        if (! internalContainsVertex(((InternalEdge) edge).getEnd1ID()))
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to append edge [").append(edge).append("] ").append("that the source object [id=").append(((InternalEdge) edge).getEnd1ID()).append("] is not contained in graph").toString());
        }

        if (! internalContainsVertex(((InternalEdge) edge).getEnd2ID()))
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to append edge [").append(edge).append("] ").append("that the target object [id=").append(((InternalEdge) edge).getEnd2ID()).append("] is not contained in graph").toString());
        }
    }

    public void internalRemoveEdge(CmdbEdgeID cmdbEdgeID)
    {
        // Looked up first so an unknown ID throws before anything is removed.
        InternalEdge removedLink = (InternalEdge) getEdges().get(cmdbEdgeID);
        if (removedLink == null)
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to remove Link [id=").append(cmdbEdgeID).append("] that doesn't exist in graph").toString());
        }
        if (_logger.isDebugEnabled()){
            _logger.debug(new StringBuffer().append("Remove Link: ").append(removedLink).toString());
        }


        InternalEdge removedEdge = (InternalEdge)getEdges().remove(cmdbEdgeID);

        removeEdgeFromedgesFromVertexCache(removedEdge);
        removeEdgeFromedgesToVertexCache(removedEdge);
        // The target becomes a root again once its last incoming edge is gone. The containment
        // test skips a vertex that internalRemoveVertex has already taken out of the map.
        if (!hasParents(removedEdge.getEnd2ID()) && internalContainsVertex(removedEdge.getEnd2ID())){
            addRoot(removedEdge.getEnd2ID());
        }
    }

    protected void removeEdgeFromedgesFromVertexCache(InternalEdge edge)
    {
        // Expects the source ID to have a collection in the cache, as put there when the edge was
        // added. A collection left empty is dropped, so the cache only keeps vertices that still
        // have edges.
        Collection edges = (Collection)getEdgesFromVertex().get(edge.getEnd1ID());
        edges.remove(edge);
        if (edges.isEmpty()){
            getEdgesFromVertex().remove(edge.getEnd1ID());
        }
    }

    protected void removeEdgeFromedgesToVertexCache(InternalEdge edge)
    {
        // Same handling as the source-side cache, keyed by the edge's target ID.
        Collection edges = (Collection)getEdgesToVertex().get(edge.getEnd2ID());
        edges.remove(edge);
        if (edges.isEmpty()){
            getEdgesToVertex().remove(edge.getEnd2ID());
        }
    }

    private void removeObjectLinks(CmdbVertexID vertexID)
    {
        // Matching edges are collected first and removed afterwards, so the edge map is not
        // changed while it is being iterated.
        List linksToBeRemoved = new LinkedList();
        for (ReadOnlyIterator linkIterator = internalGetEdgesIterator(); linkIterator.hasNext();)
        {
            InternalEdge edge = (InternalEdge)linkIterator.next();

            if (edge.getEnd1ID().equals(vertexID) || edge.getEnd2ID().equals(vertexID)){
                linksToBeRemoved.add(edge);
            }
        }

        for (Iterator iterator = linksToBeRemoved.iterator(); iterator.hasNext();)
        {
            InternalEdge edge = (InternalEdge)iterator.next();
            internalRemoveEdge(edge.getEdgeID());
        }
    }

    private boolean hasParents(CmdbVertexID vertexID)
    {
        // An absent vertex counts as having no parents; otherwise the graph iterator started at
        // the vertex reports whether a parent exists.
        if (internalContainsVertex(vertexID)){
            InternalGraphIterator graphIterator = internalGetGraphIterator(vertexID);
            return graphIterator.internalHasNextParent();
        }
        return false;
    }

    private void addRoot(CmdbVertexID vertexID)
    {
        if (! internalHasRoots())
        {
            setRoots(new HashMap());
        }
        // The stored value is read from the vertex map, so the vertex must be in the map before it
        // is made a root.
        getRoots().put(vertexID, internalGetVertex(vertexID));
    }

    private void removeRoot(CmdbVertexID vertexID)
    {
        getRoots().remove(vertexID);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the method can be
     * called from the static field initializer.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class abstractModifiableGraphClass;
}
