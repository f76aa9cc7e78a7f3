/*
 * Update operation that adds one enrichment definition. Execution runs the inherited step first,
 * then has the manager validate the definition, stores it through the manager, and finally keeps
 * the definition object the manager returned, which the audit messages describe afterwards.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentUpdateAddEnrichmentDefinitionToPersistence extends AbstractEnrichmentUpdateEnrichmentDefinition {

    public EnrichmentUpdateAddEnrichmentDefinitionToPersistence(EnrichmentDefinition enrichmentDefinition) {
        setEnrichmentDefinition(enrichmentDefinition);
    }

    public String getOperationName() {
        return new StringBuffer().append("Enrichment Update: Add enrichment").
                append("{EnrichmentDefinition=").append(getEnrichmentDefinition()).append('}').toString();
    }


    protected void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
        super.doEnrichmentExecute(enrichmentDefinitionManager, cmdbResponse);
        // Validation comes before the add, so the add is reached only after validate returns
        // normally.
        enrichmentDefinitionManager.validate(getEnrichmentDefinition());
        EnrichmentDefinition enrichmentDefinition = enrichmentDefinitionManager.addEnrichmentDefinition(getEnrichmentDefinition());
        // Replacing the field with the manager's result means messages built after execution
        // describe the returned object rather than the one passed to the constructor.
        setEnrichmentDefinition(enrichmentDefinition);
    }

    @Override
    public String getShortAuditMessage() {
        // The short message uses only the enrichment name; the detailed one below prints the whole
        // definition.
        return new StringBuffer().append("Add ").append(getEnrichmentDefinition().getEnrichmentName()).append(" enrichment definition").toString();
    }

    @Override
    public String getDetailedAuditMessage() {
        return new StringBuffer().append("Add ").append(getEnrichmentDefinition()).append(" enrichment definition").toString();
    }
}
