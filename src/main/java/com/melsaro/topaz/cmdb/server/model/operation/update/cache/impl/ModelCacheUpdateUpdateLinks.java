/*
 * Refreshes links in the model cache. updateModelCache walks the links given at construction and
 * hands each one, keyed by its ID, to the query manager's updateCacheEntry. The response is not
 * used.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Adds the given links to the model cache, or merges them into the cached ones. Entries are keyed by ID.
 */
public class ModelCacheUpdateUpdateLinks extends AbstractModelCacheUpdate
{
    private CmdbLinks _links;

    public ModelCacheUpdateUpdateLinks(CmdbLinks links)
    {
        setLinks(links);
    }

    public String getOperationName()
    {
        return "Model Cache Update: Update Links";
    }

    public void updateModelCache(ModelQueryManager modelQueryManager, CmdbResponse response)
    {
        ReadOnlyIterator iter = getLinks().getLinksIterator();
        while (iter.hasNext())
        {
            CmdbLink link = (CmdbLink) iter.next();
            // The whole link is passed along with its ID, unlike the removal updates, which pass
            // the ID alone.
            modelQueryManager.updateCacheEntry(link.getID(), link);
        }
    }

    private CmdbLinks getLinks()
    {
        return _links;
    }

    private void setLinks(CmdbLinks links)
    {
        // Rejected at construction so the loop needs no null test. An empty set makes no cache
        // calls.
        if (links == null)
        {
            throw new IllegalArgumentException("links was null.");
        }
        _links = links;
    }
}
