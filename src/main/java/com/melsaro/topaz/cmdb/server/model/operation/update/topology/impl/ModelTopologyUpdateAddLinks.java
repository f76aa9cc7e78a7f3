/*
 * Wraps a set of links as a topology update: the constructor keeps the links, and
 * updateModelTopology passes the whole set in one addLinks call to the manager.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

/**
 * Adds the given links to the model topology; both ends of each link must already be there.
 */
public class ModelTopologyUpdateAddLinks extends AbstractModelTopologyUpdate
{
    private CmdbLinks _links;

    public ModelTopologyUpdateAddLinks(CmdbLinks links)
    {
        setLinks(links);
    }

    public String getOperationName()
    {
        return "Model Topology Update: Add Links";
    }

    public void updateModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        // The whole set is handed over in one call, so this class adds no per-link step.
        modelTopologyManager.addLinks(getLinks());
    }

    private CmdbLinks getLinks()
    {
        return _links;
    }

    private void setLinks(CmdbLinks links)
    {
        // Null is rejected at construction, so updateModelTopology never passes null on.
        if (links == null)
        {
            throw new IllegalArgumentException("links was null.");
        }
        _links = links;
    }
}
