package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentAdminOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentIDs;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Update operation that removes Enrichment definitions.
 *
 */
public class EnrichmentUpdateRemoveEnrichmentDefinition extends AbstractEnrichmentAdminOperation {

    /**
     * Ids of the enrichment to be removed
     */
    private CmdbEnrichmentIDs _cmdbEnrichmentIds;

    public EnrichmentUpdateRemoveEnrichmentDefinition(CmdbEnrichmentID cmdbEnrichmentId) {
        // Wraps the single id in a collection so both constructors share one field and one
        // execution path.
        CmdbEnrichmentIDs cmdbEnrichmentIDs = CmdbEnrichmentIDFactory.createObjectIDs();
        cmdbEnrichmentIDs.add(cmdbEnrichmentId);
        setEnrichmentIds(cmdbEnrichmentIDs);
    }

    /**
     * Constructs the operation to remove the enrichments with the given ids
     *
     * @param cmdbEnrichmentIds the ids of the enrichments to be removed
     */
    public EnrichmentUpdateRemoveEnrichmentDefinition(CmdbEnrichmentIDs cmdbEnrichmentIds) {

        // A null collection is rejected; an empty one is accepted and makes execution a no-op.
        setEnrichmentIds(cmdbEnrichmentIds);
    }


    /**
     *
     * @return the operation name
     */
    public String getOperationName() {

        // Output reads "Enrichment Update: Remove enrichment {enrichmentIds=...}".
        StringBuffer sb = new StringBuffer();
        sb.append("Enrichment Update: ");
        sb.append("Remove enrichment");
        sb.append(" {");
        sb.append("enrichmentIds=");
        sb.append(getEnrichmentIds());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Removes the enrichment.
     *
     * @param enrichmentAdminManager the enrichment admin manager
     * @param cmdbResponse the CmdbResponse object to fill with response (if-required)
     */
    public void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) {

        /** Remove the enrichments from the manager */

        ReadOnlyIterator iterIds = getEnrichmentIds().getElementsIterator();
        // Ids are removed one at a time in iterator order. If a removal throws, the loop stops:
        // ids before it were already passed to the manager and later ones are not attempted.
        while (iterIds.hasNext()) {
            CmdbEnrichmentID cmdbEnrichmentID = (CmdbEnrichmentID) iterIds.next();
            enrichmentAdminManager.removeEnrichmentDefinition(cmdbEnrichmentID);
        }
    }

    /**
     * @return the queue name associated with this operation. the value is used by the
     * operation execution framework to determine the queue under which the operation is
     * executed.
     */
    public String getExecutionTaskQueueName() {
        // Shares the queue name used by the other enrichment update operations.
        return "Enrichment Admin Task";
    }

    /**
     * The ids collection appears in its own string form; the detailed message below is identical.
     */
    public String getShortAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Remove ").append("enrichment ").append(getEnrichmentIds());
        return sb.toString();
    }

    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Remove ").append("enrichment ").append(getEnrichmentIds());
        return sb.toString();
    }

    /**
     * Getter for the enrichment ids
     *
     * @return the enrichment ids to remove
     */
    private CmdbEnrichmentIDs getEnrichmentIds() {
        return _cmdbEnrichmentIds;
    }

    /**
     * Setter for the enrichment ids
     *
     * @param cmdbEnrichmentIds the enrichment ids to remove
     */
    private void setEnrichmentIds(CmdbEnrichmentIDs cmdbEnrichmentIds) {
        if (cmdbEnrichmentIds == null) {
            throw new IllegalArgumentException("Enrichment ids can't be null");
        }

        _cmdbEnrichmentIds = cmdbEnrichmentIds;
    }
}
