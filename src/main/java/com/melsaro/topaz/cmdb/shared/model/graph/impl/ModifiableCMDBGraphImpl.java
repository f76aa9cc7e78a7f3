/*
 * Adds the write operations to AbstractCmdbGraph by forwarding them to the base class's internal
 * vertex and edge methods. addGraph merges another graph into this one without failing on
 * duplicates, and toReadOnlyCMDBGraph makes a read only snapshot of this graph.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A CMDB graph that is built object by object and link by link; an object added is a root until a
 * link ends at it.
 */
class ModifiableCMDBGraphImpl extends AbstractCmdbGraph implements ModifiableCMDBGraph
{
    ModifiableCMDBGraphImpl()
    {
        super();
    }

    /**
     * Starts with a copy of the objects and links of the given graph.
     */
    ModifiableCMDBGraphImpl(CmdbGraph graph) throws CloneNotSupportedException
    {
        super(graph, true);
    }

    public void addObject(CmdbObject object)
    {
        internalAddVertex(object);
    }

    public void addLink(CmdbLink link)
    {
        internalAddEdge(link);
    }

    public void addGraph(CmdbGraph graph)
    {
        for (ReadOnlyIterator objects = graph.getObjectsIterator(); objects.hasNext();)
        {
            CmdbObject object = (CmdbObject) objects.next();
            // Objects already present by ID are skipped, so addObject never throws on a duplicate;
            // the object already held is kept, not replaced.
            if (!containsObject(object.getID()))
            {
                addObject(object);
            }
        }
        // Links are added only after all objects, because addLink refuses a link whose ends aren't
        // in the graph yet.
        for (ReadOnlyIterator links = graph.getLinksIterator(); links.hasNext();)
        {
            CmdbLink link = (CmdbLink) links.next();
            // A link already present by ID is skipped in the same way, so merging the same graph
            // twice changes nothing the second time.
            if (!containsLink(link.getID()))
            {
                addLink(link);
            }
        }
    }

    public void removeObject(CmdbObjectID objectID)
    {
        internalRemoveVertex(objectID);
    }

    public CmdbGraph toReadOnlyCMDBGraph()
    {
        try
        {
            return new ReadOnlyCMDBGraph(this);
        }
        catch (CloneNotSupportedException e)
        {
            // Turns the checked exception into an unchecked one, so callers of toReadOnlyCMDBGraph
            // need no throws clause.
            throw new IllegalStateException("copying a graph failed: " + e.getMessage());
        }
    }
}
