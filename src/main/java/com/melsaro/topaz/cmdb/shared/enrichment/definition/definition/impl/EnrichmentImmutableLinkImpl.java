/*
 * Exposes EnrichmentLinkImpl under the EnrichmentImmutableLink type; its single constructor
 * forwards the parameter and both end node numbers to the superclass unchanged.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentImmutableLinkImpl extends EnrichmentLinkImpl implements EnrichmentImmutableLink {

    public EnrichmentImmutableLinkImpl(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
        super(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
    }
}
