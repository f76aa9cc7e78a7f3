/*
 * Lists all paths between two vertices of an InternalGraph, up to a given number of edges, by
 * recursive depth-first search. internalGetPaths checks its arguments, then hands equal endpoints
 * to internalGetLoops and other pairs to findPaths. Both expand from a vertex through the edges
 * that getNeighborsEdges picks for the direction. One visited map, holding vertex IDs and, during
 * a loop search, edges, is shared across the recursion to stop cycles. Paths are built backward:
 * each starts with the target vertex, and every level appends its edge and vertex as the recursion
 * unwinds.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraphQuery;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.path.InternalPath;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.InternalPathFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.path.EmptyPaths;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class InternalGraphQueryImpl implements InternalGraphQuery
{
    /**
     * Direction codes accepted by the direction argument.
     */
    protected final int NO_DIRECTION = 0;
    protected final int PARENT_TO_CHILD = 1;
    protected final int CHILD_TO_PARENT = -1;
    private InternalGraph _graph;

    public InternalGraphQueryImpl(InternalGraph graph)
    {
        setGraph(graph);
    }

    public Paths internalGetPaths(CmdbVertexID sourceID, CmdbVertexID targetID, int depth,int direction)
    {
        if (!getGraph().internalContainsVertex(sourceID)){
            throw new IllegalArgumentException(new StringBuffer().append("Vertex with id [").append(sourceID).append("] doesn't exist in graph.").toString());
        }
        if (!getGraph().internalContainsVertex(targetID)){
            throw new IllegalArgumentException(new StringBuffer().append("Vertex with id [").append(targetID).append("] doesn't exist in graph.").toString());
        }
        // Depth is the most edges a path may have: with depth 2, A to B to C is found but A to B
        // to C to D is not.
        if (depth <= 0){
            throw new IllegalArgumentException(new StringBuffer().append("Depth = ").append(depth).append(" is not a positive value.").toString());
        }

        if (sourceID.equals(targetID))
        {
            return internalGetLoops(sourceID, depth,direction);
        }

            // The visited map is presized to the vertex count, the most vertex IDs it holds at
            // once.
            return findPaths(sourceID, targetID, depth, new HashMap(getGraph().internalGetVertexesAmount()),direction);

    }

    private Collection getNeighborsEdges(int direction, CmdbVertexID sourceID)
    {
        Collection neighborsEdges= null;
        // Any value other than PARENT_TO_CHILD and CHILD_TO_PARENT, not only NO_DIRECTION, selects
        // internalGetEdgesBySource.
        if (direction == PARENT_TO_CHILD)
        {
            neighborsEdges = getGraph().internalGetEdgesFromSource(sourceID);
        }
        else if(direction == CHILD_TO_PARENT){
            neighborsEdges = getGraph().internalGetEdgesToSource(sourceID);
        }else{
            neighborsEdges = getGraph().internalGetEdgesBySource(sourceID);
        }
        return neighborsEdges;
    }

    //This method visits past the root of the loop and then back up to it
    private Paths internalGetLoops(CmdbVertexID loopRootID, int depth,int direction)
    {
        Map visited = new HashMap();
        InternalVertex loopRoot = (InternalVertex)getGraph().internalGetVertex(loopRootID);
        //Find the outbound links from the root.
        Collection neighborsEdges= getNeighborsEdges(direction,loopRootID);

        //For each outbound link...
        Paths resultPaths = null;
        for (Iterator iter = neighborsEdges.iterator(); iter.hasNext();)
        {
            InternalEdge edge = (InternalEdge)iter.next();

            //Mark the current edge as visited
            visited.put(edge, edge);

            //Search for paths from the outbound link back to the loop root.
            CmdbVertexID neighborID = edge.getOtherEnd(loopRootID);

            // The first edge is already used, so the rest of the loop may have depth - 1 edges.
            Paths neighborLoops = findPaths(neighborID, loopRootID, depth - 1, visited,direction);
            //Add the edge and the root onto all of the results
            addToPaths(neighborLoops, edge, loopRoot);
            //Append the result with all previous results
            resultPaths = appendPaths(resultPaths, neighborLoops);
        }

        // resultPaths stays null when the root has no neighbor edges or no neighbor led back to
        // it.
        if (resultPaths == null)
        {
            return EmptyPaths.getInstance();
        }
        else
        {
            return resultPaths;
        }
    }

    private Paths findPaths(CmdbVertexID sourceID, CmdbVertexID targetID, int depth, Map visited, int direction)
    {
        //This branch is too deep
        if (depth < 0)
        {
            return EmptyPaths.getInstance();
        }

        //Target found
        if (sourceID.equals(targetID))
        {
            Paths paths = TqlResultFactory.createPaths();
            InternalPath path = InternalPathFactory.createBackwardPath();
            path.addObject((InternalVertex)getGraph().internalGetVertex(sourceID));
            paths.add(path);
            return paths;
        }

        //Too deep
        if (depth == 0)
        {
            return EmptyPaths.getInstance();
        }

        //Prevent cycles
        if (visited.containsKey(sourceID))
        {
            return EmptyPaths.getInstance();
        }
        else
        {
            // The ID stays marked only while this vertex's edges are explored, which stops a path
            // from passing the same vertex twice.
            visited.put(sourceID, sourceID);
        }

        //Find all paths from the current source
        Paths resultPaths = null;
        InternalVertex source = (InternalVertex)getGraph().internalGetVertex(sourceID);
        Collection nextEdges= getNeighborsEdges(direction, sourceID);

        //For each path from the current source...
        for (Iterator iter = nextEdges.iterator(); iter.hasNext();)
        {
            // visited can also hold edges marked by internalGetLoops; those edges are skipped.
            InternalEdge nextEdge = (InternalEdge)iter.next();
            //Prevent cycles
            if (!visited.containsKey(nextEdge))
            {
                //Find the correct child
                CmdbVertexID childID = nextEdge.getOtherEnd(sourceID);
                // Each level uses one edge of depth. The child's paths already end at the target
                // and are extended here by this edge and the current vertex.
                Paths childPaths = findPaths(childID, targetID, depth -1, visited, direction);
                //Add the link and the vertex to each of the paths
                addToPaths(childPaths, nextEdge, source);

                //Append the current path to the paths list
                resultPaths = appendPaths(resultPaths, childPaths);
            }
        }

        // Unmarking lets other branches reach the target through this vertex again.
        visited.remove(sourceID);
        if (resultPaths == null)
        {
            return EmptyPaths.getInstance();
        }
        else
        {
            return resultPaths;
        }
    }

    /**
     * Adds the edge and then the vertex to every path. On backward paths this extends each path
     * one step toward the search start. An empty Paths is left unchanged.
     */
    private void addToPaths(Paths paths, InternalEdge edge, InternalVertex vertex)
    {
        for (ReadOnlyIterator iter = paths.getPathsIterator(); iter.hasNext();)
        {
            InternalPath path = (InternalPath)iter.next();
            path.addLink(edge);
            path.addObject(vertex);
        }
    }

    /**
     * Returns paths unchanged, possibly still null, when addedPaths is empty. Otherwise it adds
     * into paths, creating it on first use, so the first argument is changed in place.
     */
    private Paths appendPaths(Paths paths, Paths addedPaths)
    {
        if (addedPaths.size() == 0)
        {
            return paths;
        }

        Paths resultPaths = null;
        if (paths == null)
        {
            resultPaths = TqlResultFactory.createPaths();
        }
        else
        {
            resultPaths = paths;
        }

        for (ReadOnlyIterator iter = addedPaths.getPathsIterator(); iter.hasNext();)
        {
            Path path = (Path)iter.next();
            resultPaths.add(path);
        }

        return resultPaths;
    }

    protected InternalGraph getGraph()
    {
        return _graph;
    }

    private void setGraph(InternalGraph graph)
    {
        // A null graph is rejected here, so later calls to getGraph can dereference it directly.
        if (graph == null)
        {
            throw new IllegalArgumentException("Graph was null.");
        }

        _graph = graph;
    }
}
