/*
 * Stores a graph as hash maps of vertices, edges and roots, plus two caches that list each
 * vertex's leaving and entering edges. Reads go through the getters, which give an empty map until
 * a subclass installs one with the setters. The adjacency queries copy the cached lists, so
 * callers may change the graph while they walk a result. The copy constructor and clone both go
 * through copyStructureTo, which gives the new graph its own maps and lists over the same vertex
 * and edge objects.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Graph kept in maps: vertices by vertex ID, edges by edge ID, the roots (vertices no edge ends
 * at) by vertex ID, and two adjacency caches, the edges leaving and the edges entering each
 * vertex. AbstractModifiableGraph keeps them in step. The vertex, edge and root maps are made on
 * first use; until then their getters answer an empty map.
 */
public abstract class AbstractGraph implements InternalGraph, Serializable, Cloneable
{
    /**
     * Stays null until a subclass calls setVertexes, and getVertexes answers Collections.EMPTY_MAP
     * in the meantime. That map throws UnsupportedOperationException on put, so a writer must
     * install a real map first.
     */
    private Map _vertexes;
    private Map _edges;
    private Map _roots;
    /** vertex ID to List of the edges whose end1 it is */
    private Map _edgesFromVertex = new HashMap();
    /** vertex ID to List of the edges whose end2 it is */
    private Map _edgesToVertex = new HashMap();

    protected AbstractGraph()
    {
    }

    /**
     * Starts with the vertices and edges of the other graph, which must be an AbstractGraph. The
     * two graphs share the vertex and edge objects but not their maps, so later changes to one do
     * not show in the other.
     */
    protected AbstractGraph(Graph other)
    {
        // instanceof is false for null, so a null graph also lands here and the message names it.
        if (!(other instanceof AbstractGraph))
        {
            throw new IllegalArgumentException("can't copy graph of class " + (other == null ? "null" : other.getClass().getName()));
        }
        ((AbstractGraph) other).copyStructureTo(this);
    }

    /**
     * The clone has its own maps and caches over the same vertex and edge objects.
     */
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies only the field references. Without copyStructureTo, the clone would
        // share every map and list with this graph.
        AbstractGraph clone = (AbstractGraph) super.clone();
        copyStructureTo(clone);
        return clone;
    }

    private void copyStructureTo(AbstractGraph target)
    {
        // Only the maps are copied, not the vertices and edges in them. A null map stays null, so
        // the copy keeps the same not-yet-made state.
        target._vertexes = _vertexes == null ? null : new HashMap(_vertexes);
        target._edges = _edges == null ? null : new HashMap(_edges);
        target._roots = _roots == null ? null : new HashMap(_roots);
        target._edgesFromVertex = copyCache(_edgesFromVertex);
        target._edgesToVertex = copyCache(_edgesToVertex);
    }

    private static Map copyCache(Map cache)
    {
        // Sized at twice the entries plus one, so HashMap's 0.75 load factor takes them all
        // without rehashing. With 10 vertices the requested capacity is 21.
        Map copy = new HashMap(cache.size() * 2 + 1);
        for (Iterator iter = cache.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // Each list is copied as well. Shared lists would let an edge added to one graph show
            // up in the other's adjacency.
            copy.put(entry.getKey(), new ArrayList((Collection) entry.getValue()));
        }
        return copy;
    }

    /**
     * Subclasses give the iterator type of their graph; it must also be an InternalGraphIterator.
     */
    protected abstract GraphIterator createGraphIterator(InternalGraph graph, Vertex vertex);

    public InternalGraphIterator internalGetGraphIterator(CmdbVertexID vertexID)
    {
        // An unknown ID throws NoSuchElementException from internalGetVertex before any iterator
        // is made. The cast throws ClassCastException if the subclass's iterator is not an
        // InternalGraphIterator.
        return (InternalGraphIterator) createGraphIterator(this, internalGetVertex(vertexID));
    }

    public boolean internalContainsVertex(CmdbVertexID vertexID)
    {
        return getVertexes().containsKey(vertexID);
    }

    public boolean internalContainsEdge(CmdbEdgeID edgeID)
    {
        return getEdges().containsKey(edgeID);
    }

    public Vertex internalGetVertex(CmdbVertexID vertexID)
    {
        // A missing key reads as null from the map and is turned into NoSuchElementException here.
        Vertex vertex = (Vertex) getVertexes().get(vertexID);
        if (vertex == null)
        {
            throw new NoSuchElementException("Vertex with [id=" + vertexID + "] doesn't exist in graph");
        }
        return vertex;
    }

    public Edge internalGetEdge(CmdbEdgeID edgeID)
    {
        Edge edge = (Edge) getEdges().get(edgeID);
        if (edge == null)
        {
            throw new NoSuchElementException("Edge with [id=" + edgeID + "] doesn't exist in graph");
        }
        return edge;
    }

    public int internalGetVertexesAmount()
    {
        return getVertexes().size();
    }

    public int internalGetEdgesAmount()
    {
        return getEdges().size();
    }

    public ReadOnlyIterator internalGetVertexesIterator()
    {
        // These iterators walk the live HashMap values, unlike the edge queries below, which
        // return copies. Adding or removing a vertex during the walk can therefore make the
        // HashMap iterator fail. A graph whose map was never made gets the shared empty iterator.
        return internalHasVertexes() ? new ReadOnlyIteratorImpl(getVertexes().values().iterator()) : (ReadOnlyIterator) EmptyIterator.getInstance();
    }

    public ReadOnlyIterator internalGetEdgesIterator()
    {
        return internalHasEdges() ? new ReadOnlyIteratorImpl(getEdges().values().iterator()) : (ReadOnlyIterator) EmptyIterator.getInstance();
    }

    /**
     * A new collection each call, so the caller may change the graph while walking it.
     */
    public Collection internalGetEdgesFromSource(CmdbVertexID vertexID)
    {
        // A vertex with no leaving edges, or one not in the graph at all, gets an empty list
        // rather than null.
        return copyOf((Collection) getEdgesFromVertex().get(vertexID));
    }

    public Collection internalGetEdgesToSource(CmdbVertexID vertexID)
    {
        return copyOf((Collection) getEdgesToVertex().get(vertexID));
    }

    /**
     * The leaving edges, then the entering ones; an edge from the vertex to itself appears once.
     */
    public Collection internalGetEdgesBySource(CmdbVertexID vertexID)
    {
        // Starts from a fresh copy so that adding the entering edges can't alter the cache.
        List edges = (List) copyOf((Collection) getEdgesFromVertex().get(vertexID));
        Collection edgesTo = (Collection) getEdgesToVertex().get(vertexID);
        if (edgesTo != null)
        {
            for (Iterator iter = edgesTo.iterator(); iter.hasNext();)
            {
                InternalEdge edge = (InternalEdge) iter.next();
                // Skips entering edges that also leave the vertex, which are self-loops already in
                // the list. For vertex A with edges A→B, C→A and A→A, the leaving edges give [A→B,
                // A→A] and the entering ones add only C→A.
                if (!edge.getEnd1ID().equals(vertexID))
                {
                    edges.add(edge);
                }
            }
        }
        return edges;
    }

    private static Collection copyOf(Collection edges)
    {
        // A zero-capacity list still grows when a caller adds to it, as internalGetEdgesBySource
        // does.
        return edges == null ? new ArrayList(0) : new ArrayList(edges);
    }

    protected void addEdgeToEdgesFromVertexCache(InternalEdge edge)
    {
        // Filed under end1, so the edge is listed as leaving its source.
        addToCache(getEdgesFromVertex(), edge.getEnd1ID(), edge);
    }

    protected void addEdgeToEdgesToVertexCache(InternalEdge edge)
    {
        // Filed under end2, so the edge is listed as entering its target.
        addToCache(getEdgesToVertex(), edge.getEnd2ID(), edge);
    }

    private static void addToCache(Map cache, CmdbVertexID vertexID, InternalEdge edge)
    {
        // A vertex's list is made on its first edge and starts at capacity 2. Duplicates are not
        // checked, so adding the same edge twice lists it twice.
        List edges = (List) cache.get(vertexID);
        if (edges == null)
        {
            edges = new ArrayList(2);
            cache.put(vertexID, edges);
        }
        edges.add(edge);
    }

    protected boolean internalHasVertexes()
    {
        return _vertexes != null;
    }

    protected Map getVertexes()
    {
        return _vertexes == null ? Collections.EMPTY_MAP : _vertexes;
    }

    protected void setVertexes(Map vertexes)
    {
        _vertexes = vertexes;
    }

    protected boolean internalHasEdges()
    {
        return _edges != null;
    }

    protected Map getEdges()
    {
        return _edges == null ? Collections.EMPTY_MAP : _edges;
    }

    protected void setEdges(Map edges)
    {
        _edges = edges;
    }

    protected boolean internalHasRoots()
    {
        return _roots != null;
    }

    /**
     * Vertex ID to vertex, for every vertex that no edge ends at.
     */
    protected Map getRoots()
    {
        return _roots == null ? Collections.EMPTY_MAP : _roots;
    }

    protected void setRoots(Map roots)
    {
        _roots = roots;
    }

    protected Map getEdgesFromVertex()
    {
        // Returns the live cache, not a copy, so a subclass that changes it changes the graph's
        // adjacency directly.
        return _edgesFromVertex;
    }

    protected Map getEdgesToVertex()
    {
        return _edgesToVertex;
    }

    /**
     * Equal when the other graph is of the same class and holds equal vertices and edges under
     * the same IDs.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals an instance of its
        // parent class.
        if (o == null || o.getClass() != getClass())
        {
            return false;
        }
        AbstractGraph other = (AbstractGraph) o;
        // Roots and adjacency caches are not compared. A graph never given maps equals one with
        // empty maps, because EMPTY_MAP equals an empty HashMap.
        return getVertexes().equals(other.getVertexes()) && getEdges().equals(other.getEdges());
    }

    public int hashCode()
    {
        // Built from the same two maps as equals, so equal graphs hash alike; an empty graph
        // hashes to 0.
        return getVertexes().hashCode() + 29 * getEdges().hashCode();
    }

    public String toString()
    {
        return InternalGraph.Utils.toString(this);
    }
}
