/*
 * A static entry point for building links and link collections over package private classes. A
 * link without properties becomes a CmdbShallowLinkImpl, and one with properties a CmdbLinkImpl.
 * Any link can be wrapped in a filter that hides properties with default values. Collections come
 * as an ordered, growable CmdbLinksImpl or as a CmdbLinksEmpty.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

/**
 * Creates links and link collections.
 */
public class CmdbLinkFactory
{
    /**
     * @return a link without properties
     */
    public static CmdbLink createLink(CmdbLinkID linkID, CmdbObjectID end1, CmdbObjectID end2, String type)
    {
        return new CmdbShallowLinkImpl(linkID, end1, end2, type);
    }

    /**
     * @param properties held by the link, not copied; null stands for no properties
     */
    public static CmdbLink createLink(CmdbLinkID linkID, CmdbObjectID end1, CmdbObjectID end2, String type, CmdbProperties properties)
    {
        return new CmdbLinkImpl(linkID, end1, end2, type, properties);
    }

    /**
     * @return a view of the link whose properties iterator leaves out the properties with default
     *         values
     */
    public static CmdbLink createLinkWithPropertyDefaultValuesFilter(CmdbLink link)
    {
        // Each call wraps the given link in a new filter object.
        return new CmdbLinkWithDefaultPropertyValuesFilterImpl(link);
    }

    /**
     * @return a new empty collection keeping the links in insertion order
     */
    public static CmdbLinks createLinks()
    {
        return new CmdbLinksImpl();
    }

    /**
     * @return an empty collection that ignores additions
     */
    public static CmdbLinks createEmptyLinks()
    {
        // A new instance on each call rather than a shared one.
        return new CmdbLinksEmpty();
    }
}
