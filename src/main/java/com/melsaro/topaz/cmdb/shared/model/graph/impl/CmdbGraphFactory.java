/*
 * A static entry point over the package private graph classes. New graphs are
 * ModifiableCMDBGraphImpl instances, either empty or copied from a given graph. EMPTY_GRAPH is one
 * shared read only empty graph, made when the class loads.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;

/**
 * Creates CMDB graphs.
 */
public class CmdbGraphFactory
{
    /**
     * A read only graph with no objects and no links.
     */
    public static final CmdbGraph EMPTY_GRAPH = createModifiableCMDBGraph().toReadOnlyCMDBGraph();

    /**
     * @return a new empty graph
     */
    public static ModifiableCMDBGraph createModifiableCMDBGraph()
    {
        return new ModifiableCMDBGraphImpl();
    }

    /**
     * @return a new graph with a copy of the objects and links of the given graph
     */
    public static ModifiableCMDBGraph createModifiableCMDBGraph(CmdbGraph graph) throws CloneNotSupportedException
    {
        // Goes through the cloning constructor of ModifiableCMDBGraphImpl.
        return new ModifiableCMDBGraphImpl(graph);
    }
}
