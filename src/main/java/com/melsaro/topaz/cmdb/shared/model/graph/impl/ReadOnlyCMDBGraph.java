/*
 * Adds no methods of its own: it is AbstractCmdbGraph built through the copying constructor. It
 * implements none of the ModifiableCMDBGraph methods, so callers can only read it.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;

/**
 * A CMDB graph that can't be changed through the CmdbGraph interfaces: a copy of the objects and
 * links of the graph it was made of. This is the form a graph is written to XML in.
 */
public class ReadOnlyCMDBGraph extends AbstractCmdbGraph
{
    /**
     * The graph is copied, not cloned, so CloneNotSupportedException isn't thrown.
     */
    ReadOnlyCMDBGraph(CmdbGraph graph) throws CloneNotSupportedException
    {
        super(graph, false);
    }
}
