package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentAdminOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Update operation that adds EnrichmentDefinition-s.
 *
 */
public class EnrichmentUpdateAddEnrichmentDefinitions extends AbstractEnrichmentAdminOperation {

    /**
     * EnrichmentDefinitions to be added
     */
    private EnrichmentDefinitions _enrichmentDefinitions;

    /**
     * Constructs the operation to add the enrichmentDefinitions
     *
     * @param enrichmentDefinitions the enrichmentDefinitions to add
     */
    public EnrichmentUpdateAddEnrichmentDefinitions(EnrichmentDefinitions enrichmentDefinitions) {

        setEnrichmentDefinitions(enrichmentDefinitions);
    }

    /**
     *
     * @return the operation name
     */
    public String getOperationName() {

        StringBuffer sb = new StringBuffer();
        sb.append("Enrichment Update: ");
        sb.append("Add enrichments");
        sb.append('{');
        sb.append("EnrichmentDefinitions=");
        sb.append(getEnrichmentDefinitions());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Adds each enrichment definition and keeps the added ones as the operation's definitions
     *
     * @param enrichmentAdminManager the enrichment admin manager
     * @param cmdbResponse the CmdbResponse object to fill with response (if-required)
     */
    public void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) {

        // A fresh collection, keyed by the customer id turned into text through string
        // concatenation, gathers only the definitions whose add returned normally.
        EnrichmentDefinitions validatedEnrichmentDefinitions = EnrichmentDefinitionFactory
            .createEnrichmentDefinitions("" + enrichmentAdminManager.getCustomerID());
        ReadOnlyIterator iterEnrichmentDefinitions = getEnrichmentDefinitions().getElementsIterator();
        // Iteration follows the input collection's order; an empty input adds nothing and leaves
        // an empty collection in place.
        while (iterEnrichmentDefinitions.hasNext()) {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) iterEnrichmentDefinitions.next();
            // Each definition is added before it is recorded, so a definition whose add throws
            // never reaches the new collection.
            enrichmentAdminManager.addEnrichmentDefinition(enrichmentDefinition);
            validatedEnrichmentDefinitions.add(enrichmentDefinition);
        }
        // Replaced only after the whole loop completes; if any add throws, the operation keeps its
        // original definitions, though earlier ones were already passed to the manager.
        setEnrichmentDefinitions(validatedEnrichmentDefinitions);
    }

    /**
     * @return the queue name associated with this operation. the value is used by the
     * operation execution framework to determine the queue under which the operation is
     * executed.
     */
    public String getExecutionTaskQueueName() {
        return "Enrichment Admin Task";
    }

    public String getShortAuditMessage() {
        StringBuffer sb = new StringBuffer();
        // The count reflects whichever collection is held now: the input before execution and the
        // added ones after.
        sb.append("Add ").append(getEnrichmentDefinitions().size()).append(" enrichment definition/s");
        return sb.toString();
    }

    public String getDetailedAuditMessage() {
        // Starts from the short message and appends one definition per line, e.g. "Add 2
        // enrichment definition/s:" followed by two lines.
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        ReadOnlyIterator iterator = getEnrichmentDefinitions().getElementsIterator();
        while(iterator.hasNext()) {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterator.next();
            sb.append(enrichmentDefinition).append('\n');
        }
        return sb.toString();
    }

    /**
     * Getter for the enrichment definitions
     *
     * @return the enrichment definitions to add
     */
    public EnrichmentDefinitions getEnrichmentDefinitions() {
        return _enrichmentDefinitions;
    }

    /**
     * Setter for the enrichment definitions
     *
     * @param enrichmentDefinitions the enrichment definitions to add
     */
    protected void setEnrichmentDefinitions(EnrichmentDefinitions enrichmentDefinitions) {
        if (enrichmentDefinitions == null) {
            throw new IllegalArgumentException("Enrichment definitions can't be null");
        }

        _enrichmentDefinitions = enrichmentDefinitions;
    }
}
