/*
 * Gives EnrichmentParamImpl the EnrichmentImmutableParam type with no added state. One constructor
 * builds from an action, a node number, a class name and attributes; the other builds from an
 * existing EnrichmentParam. Both hand their arguments to the superclass unchanged.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentImmutableParamImpl extends EnrichmentParamImpl implements EnrichmentImmutableParam {

    public EnrichmentImmutableParamImpl(CmdbConstants.Enrichment.Action action, PatternElementNumber nodeNumber, String className, EnrichmentAttributes enrichmentAttributes) {
        super(action, nodeNumber, className, enrichmentAttributes);
    }

    public EnrichmentImmutableParamImpl(EnrichmentParam enrichmentParam) {
        super(enrichmentParam);
    }
}
