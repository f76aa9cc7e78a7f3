package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentAdminOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Update operation that updates an EnrichmentDefinition.
 *
 */
public class EnrichmentUpdateUpdateEnrichmentDefinition extends AbstractEnrichmentAdminOperation {

    /**
     * EnrichmentDefinition to be updated
     */
    private EnrichmentDefinition _enrichmentDefinition;

    /**
     * Constructs the operation to Update the enrichmentDefinition
     *
     * @param enrichmentDefinition the enrichmentDefinition to Update
     */
    public EnrichmentUpdateUpdateEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {

        // Null is rejected here, so name and audit methods can use the definition without
        // checking.
        setEnrichmentDefinition(enrichmentDefinition);
    }


    /**
     *
     * @return the operation name
     */
    public String getOperationName() {

        // Output reads "Enrichment Update: Update enrichment {EnrichmentDefinition=...}", using
        // the definition's own string form.
        StringBuffer sb = new StringBuffer();
        sb.append("Enrichment Update: ");
        sb.append("Update enrichment");
        sb.append(" {");
        sb.append("EnrichmentDefinition=");
        sb.append(getEnrichmentDefinition());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Updates the enrichment definition
     *
     * @param enrichmentAdminManager the enrichment admin manager
     * @param cmdbResponse the CmdbResponse object to fill with response (if-required)
     */
    public void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) {

        // The definition is forwarded as held; nothing is written to the response.
        enrichmentAdminManager.updateEnrichmentDefinition(getEnrichmentDefinition());
    }

    /**
     * @return the queue name associated with this operation. the value is used by the
     * operation execution framework to determine the queue under which the operation is
     * executed.
     */
    public String getExecutionTaskQueueName() {
        // Same queue name as the other enrichment update operations in this package.
        return "Enrichment Admin Task";
    }

    /**
     * Carries only the name and original pattern id; the detailed message appends the whole
     * definition.
     */
    public String getShortAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Update ").append("enrichment ").append(getEnrichmentDefinition().getEnrichmentName()).append(" that is related to the pattern ").append(getEnrichmentDefinition().getOriginalPatternId());
        return sb.toString();
    }

    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Update ").append("enrichment ").append(getEnrichmentDefinition());
        return sb.toString();
    }

    /**
     * Getter for the enrichment definition
     *
     * @return the enrichment definition to update
     */
    public EnrichmentDefinition getEnrichmentDefinition() {
        return _enrichmentDefinition;
    }

    /**
     * Setter for the enrichment
     *
     * @param enrichmentDefinition the enrichment object to Update
     */
    protected void setEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {
        // Protected so subclasses can swap the definition, but every swap through here must still
        // be non-null.
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Enrichment definition can't be null");
        }

        _enrichmentDefinition = enrichmentDefinition;
    }
}
