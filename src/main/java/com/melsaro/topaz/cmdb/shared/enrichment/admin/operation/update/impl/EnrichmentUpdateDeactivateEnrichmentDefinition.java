package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentAdminOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Update operation that deactivates an enrichment definition.
 *
 */
public class EnrichmentUpdateDeactivateEnrichmentDefinition extends AbstractEnrichmentAdminOperation {

    /**
     * Id of the enrichement to deactivate
     */
    private CmdbEnrichmentID _cmdbEnrichmentId;

    /**
     * Constructs the operation to deactivate the enrichment with the given id
     *
     * @param cmdbEnrichmentId the id of the enrichment to deactivate
     */
    public EnrichmentUpdateDeactivateEnrichmentDefinition(CmdbEnrichmentID cmdbEnrichmentId) {

        // The private setter rejects null and is called only here, so the id is fixed and non-null
        // once constructed.
        setEnrichmentId(cmdbEnrichmentId);
    }


    /**
     *
     * @return the operation name
     */
    public String getOperationName() {

        // Yields e.g. "Enrichment Update: Deactivate enrichment{enrichmentId=...}", with no space
        // before the brace.
        StringBuffer sb = new StringBuffer();
        sb.append("Enrichment Update: ");
        sb.append("Deactivate enrichment");
        sb.append('{');
        sb.append("enrichmentId=");
        sb.append(getEnrichmentId());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Deativates the enrichment.
     *
     * @param enrichmentAdminManager the enrichment admin manager
     * @param cmdbResponse the CmdbResponse object to fill with response (if-required)
     */
    public void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) {

        // Only the id is forwarded; the response object stays untouched.
        enrichmentAdminManager.deactivateEnrichmentDefinition(getEnrichmentId());
    }

    /**
     * @return the queue name associated with this operation. the value is used by the
     * operation execution framework to determine the queue under which the operation is
     * executed.
     */
    public String getExecutionTaskQueueName() {
        // Same queue name as the activate operation and the other enrichment update operations
        // here.
        return "Enrichment Admin Task";
    }

    /**
     * The id appears in its own string form between "Deactivate " and " enrichment definition".
     */
    public String getShortAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Deactivate ");
        sb.append(getEnrichmentId());
        sb.append(" enrichment definition");
        return sb.toString();
    }

    /**
     * Produces the same text as the short message.
     */
    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Deactivate ").append(getEnrichmentId()).append(" enrichment definition");
        return sb.toString();
    }

    /**
     * Getter for the enrichment id
     *
     * @return the enrichment id to deactivate
     */
    private CmdbEnrichmentID getEnrichmentId() {
        return this._cmdbEnrichmentId;
    }

    /**
     * Setter for the enrichment id
     *
     * @param cmdbEnrichmentId the enrichment id to deactivate
     */
    private void setEnrichmentId(CmdbEnrichmentID cmdbEnrichmentId) {
        if (cmdbEnrichmentId == null) {
            throw new IllegalArgumentException("Enrichment id can't be null");
        }

        _cmdbEnrichmentId = cmdbEnrichmentId;
    }
}
