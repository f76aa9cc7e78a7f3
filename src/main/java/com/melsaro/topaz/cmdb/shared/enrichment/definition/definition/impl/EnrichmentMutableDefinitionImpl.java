/*
 * Makes an enrichment definition editable through three public constructors and public setters.
 * Each one passes to the matching member of EnrichmentImmutableDefinitionImpl, which holds the
 * fields and their checks. Nothing here keeps state of its own, so any rule on a field is the
 * base's.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Definition whose fields can be replaced. Setting the actions recomputes the state derived from
 * them, as the constructor does.
 */
class EnrichmentMutableDefinitionImpl extends EnrichmentImmutableDefinitionImpl implements EnrichmentMutableDefinition {

    /**
     * Same as the full constructor with isCalculated fixed to false.
     */
    public EnrichmentMutableDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions) {
        super(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
    }

    public EnrichmentMutableDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, boolean isCalculated, EnrichmentActions enrichmentActions) {
        super(enrichmentFullName, originalPatternId, isActive, description, isCalculated, enrichmentActions);
    }

    /**
     * Builds a definition under a new full name from an existing one; which parts are taken over,
     * and whether they are copied, is up to the base constructor.
     */
    public EnrichmentMutableDefinitionImpl(String enrichmentFullName, EnrichmentDefinition enrichmentDefinition) {
        super(enrichmentFullName, enrichmentDefinition);
    }

    public void setEnrichmentDisplayName(String displayName) {
        super.setEnrichmentDisplayName(displayName);
    }

    public void setOriginalPatternId(CmdbPatternID originalPatternId) {
        super.setOriginalPatternId(originalPatternId);
    }

    public void setIsActive(boolean isActive) {
        super.setIsActive(isActive);
    }

    public void setDescription(String description) {
        super.setDescription(description);
    }

    /**
     * isCalculated starts false unless the six-argument constructor set it; this setter can change
     * it at any time afterwards.
     */
    public void setIsCalculated(boolean isCalculated) {
        super.setIsCalculated(isCalculated);
    }

    /**
     * Passes the new list on as given; whether it is copied is up to the base setter.
     */
    public void setEnrichmentActions(EnrichmentActions enrichmentActions) {
        super.setEnrichmentActions(enrichmentActions);
    }
}
