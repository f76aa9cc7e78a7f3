/*
 * Setters for the values of an enrichment link (action, parameter, node number, class name and
 * attributes), plus the two endpoint node numbers that a link carries and an object does not.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Modifiable EnrichmentLink.
 */

public interface EnrichmentMutableLink extends EnrichmentImmutableLink {

    void setEnrichmentParam(EnrichmentParam param);

    /**
     * Set action.
     */
    void setAction(CmdbConstants.Enrichment.Action action);

    void setNodeNumber(PatternElementNumber param);

    void setClassName(String param);

    void setEnrichmentAttributes(EnrichmentAttributes param);

    void setNodeNumberEnd1(PatternElementNumber param);

    void setNodeNumberEnd2(PatternElementNumber param);
}
