/*
 * A mutable topology that is also its own traverser, so topology calculations read the same object
 * that updates change.
 */
package com.melsaro.topaz.cmdb.server.model.graph;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * The in-memory topology of the model: object IDs and types, and links with their ends.
 */
public interface ModelGraph extends ModelDataSourceTraverser
{
    void addObjects(CmdbObjects cmdbObjects);

    /**
     * Removes the objects together with the links still attached to them.
     */
    void removeObjects(CmdbObjects cmdbObjects);

    /**
     * Both ends of each link must already be in the graph.
     */
    void addLinks(CmdbLinks cmdbLinks);

    void removeLinks(CmdbLinks cmdbLinks);

    /**
     * These are the current counts, which the topology manager logs after loading.
     */
    int getObjectsAmount();

    int getLinksAmount();
}
