/*
 * Wraps a set of links to take out of the model topology: the constructor keeps them, and
 * updateModelTopology passes them in one removeLinks call.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

/**
 * Removes the given links from the model topology.
 */
public class ModelUpdateTopologyRemoveLinks extends AbstractModelTopologyUpdate
{
    private CmdbLinks _links;

    public ModelUpdateTopologyRemoveLinks(CmdbLinks links)
    {
        setLinks(links);
    }

    public String getOperationName()
    {
        return "Model Topology Update: Remove Links";
    }

    public void updateModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        // One call for the whole set, with no per-link loop here.
        modelTopologyManager.removeLinks(getLinks());
    }

    private CmdbLinks getLinks()
    {
        return _links;
    }

    private void setLinks(CmdbLinks links)
    {
        // Null is refused when the update is built, not when it is applied.
        if (links == null)
        {
            throw new IllegalArgumentException("links was null.");
        }
        _links = links;
    }
}
