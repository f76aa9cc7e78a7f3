/*
 * The only way to get a CmdbLinkIds from outside the package, since CmdbLinkIdsImpl is package
 * private.
 */
package com.melsaro.topaz.cmdb.shared.model.link.id.impl;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;

/**
 * Creates link ID collections.
 */
public class CmdbLinkIdsFactory
{
    /**
     * @return a new empty set of link IDs
     */
    public static CmdbLinkIds create()
    {
        return new CmdbLinkIdsImpl();
    }
}
