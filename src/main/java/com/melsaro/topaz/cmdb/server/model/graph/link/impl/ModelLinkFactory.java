/*
 * Static factory for the link implementations. The two create overloads differ only in whether the
 * ID is given or derived, and the collection methods choose between set semantics and list
 * semantics.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

/**
 * Creates model links and link collections.
 */
public class ModelLinkFactory
{
    /**
     * A link whose ID is derived from its type and ends.
     */
    public static ModelLink create(String type, ModelObject end1, ModelObject end2)
    {
        return new ModelLinkImpl(type, end1, end2);
    }

    /**
     * A link that keeps the given ID.
     */
    public static ModelLink create(String type, ModelObject end1, ModelObject end2, CmdbLinkID linkID)
    {
        return new ModelLinkImpl(type, end1, end2, linkID);
    }

    /**
     * An empty set of links: no duplicates, no null links.
     */
    public static ModelLinks createLinks()
    {
        return new ModelLinksImpl();
    }

    /**
     * An empty list of links, keeping insertion order and duplicates.
     */
    public static ModelLinks createLinksList()
    {
        return new ModelLinksListImpl();
    }

    /**
     * Works like createLinksList(), but sets the given initial capacity for a list whose size is
     * known in advance.
     */
    public static ModelLinks createLinksList(int initialCapacity)
    {
        return new ModelLinksListImpl(initialCapacity);
    }
}
