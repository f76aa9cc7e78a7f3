/*
 * Evicts links from the model cache one by one. updateModelCache walks the links given at
 * construction and asks the query manager to remove the entry under each link's ID. The response
 * is not used.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Removes the given links from the model cache. Entries are keyed by ID.
 */
public class ModelCacheUpdateRemoveLinks extends AbstractModelCacheUpdate
{
    private CmdbLinks _links;

    public ModelCacheUpdateRemoveLinks(CmdbLinks links)
    {
        setLinks(links);
    }

    public String getOperationName()
    {
        return "Model Cache Update: Remove Links";
    }

    public void updateModelCache(ModelQueryManager modelQueryManager, CmdbResponse response)
    {
        ReadOnlyIterator iter = getLinks().getLinksIterator();
        while (iter.hasNext())
        {
            CmdbLink link = (CmdbLink) iter.next();
            // Only the link's ID reaches the manager; the link's other fields play no part.
            modelQueryManager.removeCacheEntry(link.getID());
        }
    }

    private CmdbLinks getLinks()
    {
        return _links;
    }

    private void setLinks(CmdbLinks links)
    {
        // Rejected at construction so updateModelCache can iterate without a null test. An empty
        // set makes no cache calls.
        if (links == null)
        {
            throw new IllegalArgumentException("links was null.");
        }
        _links = links;
    }
}
