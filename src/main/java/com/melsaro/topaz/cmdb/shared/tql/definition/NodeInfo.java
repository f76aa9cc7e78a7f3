/*
 * Mutable per-node record that pairs setters with getters: the independence flag, the collection
 * of incident pattern links, and a map of top-limit flags that isLinkTopLimited answers from,
 * looked up by the link.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;

import java.util.Collection;
import java.util.Map;

/**
 * What PatternInfo gathers about one node of a pattern: whether it is independent, its links by
 * source, and for every pattern link whether the node limits it from the top.
 */
public interface NodeInfo
{
    public boolean isIndependent();

    public void setIndependent(boolean independent);

    public Collection getIncidentPatternLinks();

    public void setIncidentPatternLinks(Collection incidentPatternLinks);

    /**
     * @param linkTopLimitedInfo Boolean flags keyed by link element number
     */
    public void setLinkTopLimitedInfo(Map linkTopLimitedInfo);

    public boolean isLinkTopLimited(PatternLink link);
}
