package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentAdminOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Update operation that adds or updates an EnrichmentDefinition.
 *
 */
public class EnrichmentUpdateAddOrUpdateEnrichmentDefinition extends AbstractEnrichmentAdminOperation {

    /**
     * EnrichmentDefinition to be added or updated
     */
    private EnrichmentDefinition _enrichmentDefinition;

    /**
     * Constructs the operation to add or update the enrichmentDefinition
     *
     * @param enrichmentDefinition the enrichmentDefinition to add or update
     */
    public EnrichmentUpdateAddOrUpdateEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {

        // Null is rejected here, so the name and audit methods may dereference the definition
        // directly.
        setEnrichmentDefinition(enrichmentDefinition);
    }


    /**
     *
     * @return the operation name
     */
    public String getOperationName() {

        // Output reads "Enrichment Update: Add or update enrichment {EnrichmentDefinition=...}",
        // using the definition's own string form.
        StringBuffer sb = new StringBuffer();
        sb.append("Enrichment Update: ");
        sb.append("Add or update enrichment");
        sb.append(" {");
        sb.append("EnrichmentDefinition=");
        sb.append(getEnrichmentDefinition());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Performs add or update
     *
     * @param enrichmentAdminManager the enrichment admin manager
     * @param cmdbResponse the CmdbResponse object to fill with response (if-required)
     */
    public void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) {

        // Whether this adds or updates is decided by the manager; this operation passes the
        // definition as held and writes nothing to the response.
        enrichmentAdminManager.addOrUpdateEnrichmentDefinition(getEnrichmentDefinition());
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
     * Lists only the name and original pattern id; the detailed message carries the whole
     * definition.
     */
    public String getShortAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Add or update ").append("enrichment ").append(getEnrichmentDefinition().getEnrichmentName()).append(" that is related to the pattern ").append(getEnrichmentDefinition().getOriginalPatternId());
        return sb.toString();
    }

    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Add or update ").append("enrichment ").append(getEnrichmentDefinition());
        return sb.toString();
    }

    /**
     * Getter for the enrichment definition
     *
     * @return the enrichment definition to add-or-update
     */
    public EnrichmentDefinition getEnrichmentDefinition() {
        return _enrichmentDefinition;
    }

    /**
     * Setter for the enrichment definition
     *
     * @param enrichmentDefinition the enrichment definition to add-or-update
     */
    protected void setEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {
        // Protected for subclasses, yet any replacement made through this method must still be
        // non-null.
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Enrichment definition can't be null");
        }
        _enrichmentDefinition = enrichmentDefinition;
    }
}
