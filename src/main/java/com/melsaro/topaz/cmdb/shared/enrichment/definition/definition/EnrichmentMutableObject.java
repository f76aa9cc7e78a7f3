/*
 * Same setters as EnrichmentMutableLink without the endpoint ones, letting an enrichment object's
 * action, parameter, node number, class name and attributes change.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Modifiable EnrichmentObject.
 */

public interface EnrichmentMutableObject extends EnrichmentImmutableObject {


    void setEnrichmentParam(EnrichmentParam param);

    /**
     * Set action.
     */
    void setAction(CmdbConstants.Enrichment.Action action);

    void setNodeNumber(PatternElementNumber param);

    void setClassName(String param);

    void setEnrichmentAttributes(EnrichmentAttributes attribute);
}
