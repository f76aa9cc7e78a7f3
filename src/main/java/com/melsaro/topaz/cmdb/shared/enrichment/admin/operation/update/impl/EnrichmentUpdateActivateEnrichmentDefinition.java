package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentAdminOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Update operation that activates an enrichment definition.
 *
 */
public class EnrichmentUpdateActivateEnrichmentDefinition extends AbstractEnrichmentAdminOperation {

    /**
     * Id of the enrichment to be enabled
     */
    private CmdbEnrichmentID _cmdbEnrichmentId;

    /**
     * Constructs the operation to activate the enrichment
     *
     * @param cmdbEnrichmentId the id of the enrichment to be enabled
     */
    public EnrichmentUpdateActivateEnrichmentDefinition(CmdbEnrichmentID cmdbEnrichmentId) {

        // The setter rejects null, and since it is private and called only here, the id stays
        // fixed and non-null for the object's lifetime.
        setEnrichmentId(cmdbEnrichmentId);
    }


    /**
     *
     * @return the operation name
     */
    public String getOperationName() {

        // Yields text such as "Enrichment Update: Activate enrichment{enrichmentId=...}", with the
        // id in its own string form and no space before the brace.
        StringBuffer sb = new StringBuffer();
        sb.append("Enrichment Update: ");
        sb.append("Activate enrichment");
        sb.append('{');
        sb.append("enrichmentId=");
        sb.append(getEnrichmentId());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Executes the operation using the given enrichment admin manager
     *
     * @param enrichmentAdminManager the enrichment admin manager
     * @param cmdbResponse the CmdbResponse object to fill with response (if-required)
     */
    public void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) {

        // Only the id is passed on; the response object is left untouched.
        enrichmentAdminManager.activateEnrichmentDefinition(getEnrichmentId());
    }

    /**
     * @return the queue name associated with this operation. the value is used by the
     * operation execution framework to determine the queue under which the operation is
     * executed.
     */
    public String getExecutionTaskQueueName() {
        // Every enrichment update operation in this package returns this same queue name, so they
        // all run under one execution queue.
        return "Enrichment Admin Task";
    }

    public String getShortAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Activate ");
        sb.append(getEnrichmentId());
        sb.append(" enrichment definition");
        return sb.toString();
    }

    /**
     * Builds the same text as the short message.
     */
    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Activate ").append(getEnrichmentId()).append(" enrichment definition");
        return sb.toString();
    }

    /**
     * Getter for the enrichment id
     *
     * @return the enrichment id to activate
     */
    private CmdbEnrichmentID getEnrichmentId() {
        return _cmdbEnrichmentId;
    }

    /**
     * Setter for the enrichment id
     *
     * @param cmdbEnrichmentId the enrichment id to activate
     */
    private void setEnrichmentId(CmdbEnrichmentID cmdbEnrichmentId) {
        if (cmdbEnrichmentId == null) {
            throw new IllegalArgumentException("Enrichment id can't be null");
        }

        _cmdbEnrichmentId = cmdbEnrichmentId;
    }
}
