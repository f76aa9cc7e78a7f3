package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;

/**
 * Abstract class for read-only result map,
 * implementing the read-only accessors
 */
abstract class AbstractReadOnlyMap extends AbstractResultContainer implements ResultMap, Cloneable
{
    /**
     * Construct empty map
     */
    AbstractReadOnlyMap()
    {
    }

    /**
     * Construct empty map with links dictionary
     * @param linksDictionary links dictionary
     */
    AbstractReadOnlyMap(LinksDictionary linksDictionary)
    {
        super(linksDictionary);
    }

    /**
     * Construct read only map from result container instance
     * @param baseResult result container
     */
    AbstractReadOnlyMap(ResultContainer baseResult)
    {
        // Mutable bases are cloned and read-only bases are shared; see AbstractResultContainer for
        // the rules and the null check.
        super(baseResult);
    }

    /**
     * Construct read only map from result container instance and links dictionary
     * @param baseResult result container
     * @param linksDictionary links dictionary instance
     */
    AbstractReadOnlyMap(ResultContainer baseResult, LinksDictionary linksDictionary)
    {
        super(baseResult, linksDictionary);
    }

    /**
     * Retrieves cmdb objects from pattern element number
     * @param nodeEntryKey the pattern element number
     * @return cmdb objects
     */
    public CmdbObjects getObjects(PatternElementNumber nodeEntryKey)
    {
        // getResultEntry throws IllegalArgumentException for an unknown element number, and the
        // cast fails if the matching entry is not a CmdbObjectResultEntry.
        CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry)this.getResultEntry(nodeEntryKey);
        return resultEntry.getObjects();
    }

    /**
     * Retrieves cmdb links from pattern element number
     * @param linkEntryKey the pattern element number
     * @return cmdb links
     */
    public CmdbLinks getLinks(PatternElementNumber linkEntryKey)
    {
        // Same rules as getObjects: an unknown number throws, and a matching entry that is not a
        // CmdbLinkResultEntry fails the cast.
        CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry)this.getResultEntry(linkEntryKey);
        return resultEntry.getLinks();
    }
}
