/*
 * Implements the object kind of enrichment action with no state beyond the param held by
 * AbstractEnrichmentAction. The copy constructor rebuilds the param, and deserialization goes
 * through EnrichmentObjectFactory.obtainDigest.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;

/**
 * Object action; everything it holds is its param, so toString, equality and the digest are the
 * param's.
 */
class EnrichmentObjectImpl extends AbstractEnrichmentAction implements EnrichmentObject {

    public EnrichmentObjectImpl(EnrichmentParam enrichmentParam) {
        super(enrichmentParam);
    }

    /**
     * Copies the param through its copy constructor, so the copy does not share a mutable param
     * with the source.
     */
    public EnrichmentObjectImpl(EnrichmentObject enrichmentObject) {
        this(new EnrichmentParamImpl(enrichmentObject.getEnrichmentParam()));
    }

    protected Object doReadResolve() {
        // Returns whatever the factory's obtainDigest gives back in place of this object.
        return EnrichmentObjectFactory.obtainDigest(this);
    }
}
