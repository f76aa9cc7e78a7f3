/*
 * Setters for the four values EnrichmentParam reads, matching its ACTION, NODE_NUMBER, CLASS_NAME
 * and ATTRIBUTES keys.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Modifiable EnrichmentParam.
 */
public interface EnrichmentMutableParam extends EnrichmentImmutableParam {

    void setAction(CmdbConstants.Enrichment.Action action);

    void setNodeNumber(PatternElementNumber param);

    void setClassName(String param);

    /**
     * Takes the general attributes type, while the getter returns the immutable subtype.
     */
    void setEnrichmentAttributes(EnrichmentAttributes param);
}
