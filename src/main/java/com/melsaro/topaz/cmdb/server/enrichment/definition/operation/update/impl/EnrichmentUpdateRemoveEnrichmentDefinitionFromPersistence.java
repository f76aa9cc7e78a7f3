/*
 * Update operation that removes an enrichment definition by its id. The id is fixed at
 * construction and must be non-null; execution delegates straight to the manager's
 * removeEnrichmentDefinition, and the validation hook is overridden to do nothing.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentUpdateRemoveEnrichmentDefinitionFromPersistence extends AbstractEnrichmentDefinitionUpdate {

    /**
     * Written only by the constructor through the private setter, so it is never null once
     * construction succeeds.
     */
    private CmdbEnrichmentID _cmdbEnrichmentId;

    public EnrichmentUpdateRemoveEnrichmentDefinitionFromPersistence(CmdbEnrichmentID cmdbEnrichmentId) {
        setEnrichmentId(cmdbEnrichmentId);
    }

    public String getOperationName() {
        return new StringBuffer().append("Enrichment Update: Remove enrichment").
                append("{enrichmentId=").append(getEnrichmentId()).append('}').toString();
    }

    public void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
       // Passes true as the second argument of removeEnrichmentDefinition; the response object is
       // not used.
       enrichmentDefinitionManager.removeEnrichmentDefinition(getEnrichmentId(),true);
    }

    @Override
    protected void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager) {
    }

    public String getShortAuditMessage() {
        return new StringBuffer().append("Remove ").append(getEnrichmentId()).append(" enrichment definition").toString();
    }

    /**
     * Identical to the short message; both print the id.
     */
    public String getDetailedAuditMessage() {
        return new StringBuffer().append("Remove ").append(getEnrichmentId()).append(" enrichment definition").toString();
    }

    public CmdbEnrichmentID getEnrichmentId() {
        return _cmdbEnrichmentId;
    }

    private void setEnrichmentId(CmdbEnrichmentID cmdbEnrichmentId) {
        if(cmdbEnrichmentId == null){
            throw new IllegalArgumentException("Enrichment id can't be null");
        }
        _cmdbEnrichmentId = cmdbEnrichmentId;
    }
}
