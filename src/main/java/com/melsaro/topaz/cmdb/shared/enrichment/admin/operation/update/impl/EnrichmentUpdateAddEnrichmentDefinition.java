package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentAdminOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Update operation that adds an EnrichmentDefinition.
 *
 */
public class EnrichmentUpdateAddEnrichmentDefinition extends AbstractEnrichmentAdminOperation {

    /**
     * EnrichmentDefinition to be added
     */
    private EnrichmentDefinition _enrichmentDefinition;

    /**
     * Constructs the operation to add the enrichmentDefinition
     *
     * @param enrichmentDefinition the enrichmentDefinition to add
     */
    public EnrichmentUpdateAddEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {

        // Null is rejected here, so the audit and name methods can call into the definition
        // without a null check.
        setEnrichmentDefinition(enrichmentDefinition);
    }


    /**
     *
     * @return the operation name
     */
    public String getOperationName() {

        // Relies on the definition's own string form; output reads "Enrichment Update: Add
        // enrichment {EnrichmentDefinition=...}".
        StringBuffer sb = new StringBuffer();
        sb.append("Enrichment Update: ");
        sb.append("Add enrichment");
        sb.append(" {");
        sb.append("EnrichmentDefinition=");
        sb.append(getEnrichmentDefinition());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Adds the enrichment definition
     *
     * @param enrichmentAdminManager the enrichment admin manager
     * @param cmdbResponse the CmdbResponse object to fill with response (if-required)
     */
    public void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) {

        // Passes the definition as held; the response object is not filled.
        enrichmentAdminManager.addEnrichmentDefinition(getEnrichmentDefinition());
    }

    /**
     * @return the queue name associated with this operation. the value is used by the
     * operation execution framework to determine the queue under which the operation is
     * executed.
     */
    public String getExecutionTaskQueueName() {
        // Shares its queue name with the other enrichment update operations here.
        return "Enrichment Admin Task";
    }

    /**
     * Uses only the name and original pattern id, keeping the message shorter than the full
     * definition text in the detailed one.
     */
    public String getShortAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Add ").append("enrichment ").append(getEnrichmentDefinition().getEnrichmentName()).append(" that is related to the pattern ").append(getEnrichmentDefinition().getOriginalPatternId());
        return sb.toString();
    }

    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Add ").append("enrichment ").append(getEnrichmentDefinition());
        return sb.toString();
    }

    /**
     * Getter for the enrichment definition
     *
     * @return the enrichment definition to add
     */
    public EnrichmentDefinition getEnrichmentDefinition() {
        return _enrichmentDefinition;
    }

    /**
     * Setter for the enrichment
     *
     * @param enrichmentDefinition the enrichment object to add
     */
    protected void setEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {
        // Protected so subclasses may replace the definition, but the null check still applies to
        // every replacement made through this method.
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Enrichment definition can't be null");
        }

        _enrichmentDefinition = enrichmentDefinition;
    }
}
