package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Modifiable enrichment definition.
 */
public interface EnrichmentMutableDefinition extends EnrichmentImmutableDefinition {

    /**
     * Sets the value read back by getEnrichmentDisplayName.
     */
    public void setEnrichmentDisplayName(String displayName);

    /**
     * @param originalPatternId  The originalPatternId to set.
     */
    public void setOriginalPatternId(CmdbPatternID originalPatternId);

    /**
     * @param isActive  The isActive to set.
     */
    public void setIsActive(boolean isActive);

    /**
     * @param description  The description to set.
     */
    public void setDescription(String description);

    /**
     * @param isCalculated  The isCalculated to set.
     */
    void setIsCalculated(boolean isCalculated);

    /**
     * Replaces the whole action list in one step; it does not append to it.
     */
    void setEnrichmentActions(EnrichmentActions enrichmentAction);


}
