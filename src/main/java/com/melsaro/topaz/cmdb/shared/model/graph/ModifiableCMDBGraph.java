package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * A CmdbGraph that can be built and changed.
 */
public interface ModifiableCMDBGraph extends CmdbGraph
{
    /**
     * @throws IllegalArgumentException if an object with the same ID is in the graph
     */
    void addObject(CmdbObject object);

    /**
     * @throws IllegalArgumentException if a link with the same ID is in the graph, or an end isn't
     */
    void addLink(CmdbLink link);

    /**
     * Adds the objects and links of the other graph that this graph hasn't got yet.
     */
    void addGraph(CmdbGraph graph);

    /**
     * Removes the object and its links.
     *
     * @throws IllegalArgumentException if the object isn't in the graph
     */
    void removeObject(CmdbObjectID objectID);

    /**
     * @return a read only copy of this graph
     */
    CmdbGraph toReadOnlyCMDBGraph();
}
