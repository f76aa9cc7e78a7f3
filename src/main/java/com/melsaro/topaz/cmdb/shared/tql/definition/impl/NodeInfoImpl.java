/*
 * Holds facts about a pattern node that are set one at a time after construction: whether it is
 * independent, which links are incident to it, and a map from link element number to a Boolean
 * top-limited flag. All fields start unset, so the getters return false or null until the setters
 * have run.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.NodeInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;

import java.util.Collection;
import java.util.Map;

class NodeInfoImpl implements NodeInfo
{
    private boolean _independent;
    private Collection _incidentPatternLinks;
    /**
     * Keyed by link element number, with Boolean values.
     */
    private Map _linkTopLimitedInfo;

    NodeInfoImpl()
    {
    }

    public boolean isIndependent()
    {
        return _independent;
    }

    public void setIndependent(boolean independent)
    {
        _independent = independent;
    }

    public Collection getIncidentPatternLinks()
    {
        return _incidentPatternLinks;
    }

    public void setIncidentPatternLinks(Collection incidentPatternLinks)
    {
        _incidentPatternLinks = incidentPatternLinks;
    }

    public void setLinkTopLimitedInfo(Map linkTopLimitedInfo)
    {
        _linkTopLimitedInfo = linkTopLimitedInfo;
    }

    /**
     * Reads the flag stored for the link's element number; the map holds one for every pattern
     * link.
     */
    public boolean isLinkTopLimited(PatternLink link)
    {
        // Throws NullPointerException when the map has not been set or has no entry for the link's
        // element number.
        return ((Boolean) _linkTopLimitedInfo.get(link.getElementNumber())).booleanValue();
    }
}
