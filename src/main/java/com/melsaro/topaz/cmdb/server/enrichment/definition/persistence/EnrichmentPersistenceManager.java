/*
 * Declares the persistence side of enrichment definitions as a subsystem manager, with a bulk load
 * plus an add and a remove for a single definition.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.persistence;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;

/**
 * Keeps the enrichment definitions of a customer in the model, each as the graph of its memento
 * under one enrichment definitions object of the customer.
 */
public interface EnrichmentPersistenceManager extends SubsystemManager
{
    /**
     * Reads every stored definition; the first call for a customer with no definitions object
     * creates it.
     */
    EnrichmentDefinitions loadEnrichmentDefinitions();

    /**
     * Writes one definition; nothing in this contract checks its name against the definitions
     * already stored.
     */
    void addEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition);

    void removeEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition);
}
