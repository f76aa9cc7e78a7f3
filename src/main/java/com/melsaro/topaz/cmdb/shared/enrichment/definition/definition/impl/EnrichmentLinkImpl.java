/*
 * Implements a link action as the shared action base plus two end node numbers. The constructors
 * route both ends through the setters, so a null end fails at construction, and equals, hashCode
 * and toString can read the ends without null checks. The copy constructor delegates to the main
 * one. Deserialization goes through doReadResolve to EnrichmentLinkFactory.obtainDigest.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Link action: the param (action, node number, class name, attributes) plus the node numbers of
 * the link's two ends, which take part in toString, equals and the digest.
 */
class EnrichmentLinkImpl extends AbstractEnrichmentAction implements EnrichmentLink {
    /**
     * Written only through setNodeNumberEnd1, so it is never null once the object is constructed.
     */
    private PatternElementNumber _nodeNumberEnd1;
    private PatternElementNumber _nodeNumberEnd2;

    public EnrichmentLinkImpl(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
        super(enrichmentParam);
        setNodeNumberEnd1(nodeNumberEnd1);
        setNodeNumberEnd2(nodeNumberEnd2);
    }

    /**
     * Copies the param through its copy constructor, so the copy does not share a mutable param
     * with the source.
     */
    public EnrichmentLinkImpl(EnrichmentLink enrichmentLink) {
        this(new EnrichmentParamImpl(enrichmentLink.getEnrichmentParam()), enrichmentLink.getNodeNumberEnd1(), enrichmentLink.getNodeNumberEnd2());
    }

    public String toString() {
        StringBuffer sf = new StringBuffer();
        sf.append("link: ");
        sf.append(super.toString());
        sf.append(" nodeNumberEnd1: ").append(getNodeNumberEnd1());
        sf.append(" nodeNumberEnd2: ").append(getNodeNumberEnd2());
        return sf.toString();
    }

    protected Object doReadResolve() {
        // Passes this object to EnrichmentLinkFactory.obtainDigest and returns whatever that gives
        // back in its place.
        return EnrichmentLinkFactory.obtainDigest(this);
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Tests against the interface, so any EnrichmentLink, not only this class, can compare
        // equal; the base equals then compares the shared action part before the ends are
        // compared.
        if (!(obj instanceof EnrichmentLink)) return false;
        if (!super.equals(obj)) return false;

        EnrichmentLink enrichmentLink = (EnrichmentLink) obj;
        return getNodeNumberEnd1().equals(enrichmentLink.getNodeNumberEnd1()) && getNodeNumberEnd2().equals(enrichmentLink.getNodeNumberEnd2());
    }

    public int hashCode() {
        // Example: base hash 1 and end hashes 2 and 3 give 29*1+2 = 31, then 29*31+3 = 902;
        // swapping the ends gives 29*(29+3)+2 = 930, so end order matters here just as it does in
        // equals.
        int result = super.hashCode();
        result = 29 * result + getNodeNumberEnd1().hashCode();
        result = 29 * result + getNodeNumberEnd2().hashCode();
        return result;
    }

    public PatternElementNumber getNodeNumberEnd1() {
        return _nodeNumberEnd1;
    }

    /**
     * The constructors call this setter, so the null rule covers every instance they build.
     */
    protected void setNodeNumberEnd1(PatternElementNumber nodeNumberEnd1) {
        if (nodeNumberEnd1 == null)
            throw new IllegalArgumentException("EnrichmentLinkImpl.nodeNumberEnd1 can't be null");
        _nodeNumberEnd1 = nodeNumberEnd1;
    }

    public PatternElementNumber getNodeNumberEnd2() {
        return _nodeNumberEnd2;
    }

    protected void setNodeNumberEnd2(PatternElementNumber nodeNumberEnd2) {
        if (nodeNumberEnd2 == null)
            throw new IllegalArgumentException("EnrichmentLinkImpl.nodeNumberEnd2 can't be null");
        _nodeNumberEnd2 = nodeNumberEnd2;
    }
}
