/*
 * Holds a links collection and a layout, each created once per object and never replaced.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

/**
 * Starts with no links and an empty layout; callers fill both.
 */
class LinksDBInfoImpl implements LinksDBInfo
{
    /**
     * Every call of getLinks returns this same instance, so links added through one call are seen
     * through the next; the layout works the same way.
     */
    private CmdbLinks _links = CmdbLinkFactory.createLinks();
    private ElementSimpleLayout _layout = PatternLayoutFactory.createElementSimpleLayout();

    public CmdbLinks getLinks()
    {
        return _links;
    }

    public ElementSimpleLayout getLayout()
    {
        return _layout;
    }
}
