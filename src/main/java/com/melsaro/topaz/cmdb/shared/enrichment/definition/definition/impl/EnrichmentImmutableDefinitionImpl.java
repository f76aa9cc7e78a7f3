/*
 * Tags EnrichmentDefinitionImpl with the EnrichmentImmutableDefinition type and forwards every
 * constructor to the superclass without adding state. The three constructors build a definition
 * from its parts, with or without an explicit calculated flag, or under a full name from an
 * existing definition.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableDefinition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

class EnrichmentImmutableDefinitionImpl extends EnrichmentDefinitionImpl implements EnrichmentImmutableDefinition {
    
    public EnrichmentImmutableDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions) {
        // This short form fixes isCalculated to false, so a calculated definition needs the
        // six-argument constructor.
        super(enrichmentFullName, originalPatternId, isActive, description, false, enrichmentActions);
    }

    public EnrichmentImmutableDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, boolean isCalculated, EnrichmentActions enrichmentActions) {
        super(enrichmentFullName, originalPatternId, isActive, description, isCalculated, enrichmentActions);
    }

    public EnrichmentImmutableDefinitionImpl(String enrichmentFullName, EnrichmentDefinition enrichmentDefinition) {
        super(enrichmentFullName, enrichmentDefinition);
    }
}
