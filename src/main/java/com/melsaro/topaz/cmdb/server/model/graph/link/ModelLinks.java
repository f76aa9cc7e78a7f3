/*
 * Defines a collection of model links whose lookups, membership tests and removals accept either a
 * ModelLink or the shared CmdbLink form, plus removal by CmdbLinkID. Callers read it through a
 * read-only iterator and can convert the whole collection to CmdbLinks.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface ModelLinks
{
    public ReadOnlyIterator getLinksIterator();

    public ModelLink get(ModelLink link);

    public ModelLink get(CmdbLink link);

    public void add(ModelLink link);

    public void add(ModelLinks links);

    public boolean contains(ModelLink link);

    public boolean contains(CmdbLink link);

    public void remove(CmdbLink link);

    public void remove(CmdbLinkID linkID);

    public void remove(ModelLink link);

    public void remove(ModelLinks links);

    public int size();

    public CmdbLinks toCmdbLinks();
}
