/*
 * Declares the admin operations on one customer's enrichment definitions, all keyed by enrichment
 * ID. Add stores a new definition and update requires an existing one. addOrUpdate chooses between
 * them by looking the ID up first. Activation and deactivation change only the definition's active
 * flag, going through the same store path as an update.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;

/**
 * Administers the enrichment definitions of a customer: stores them through the enrichment
 * definition manager, puts the attributes their expressions read into the layout of their
 * original pattern, and calculates the active ones.
 */
public interface EnrichmentAdminManager extends SubsystemManager
{
    void addEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition);

    /**
     * Replaces the stored definition with the same ID, which must exist.
     */
    void updateEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition);

    void addOrUpdateEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition);

    void removeEnrichmentDefinition(CmdbEnrichmentID enrichmentID);

    void activateEnrichmentDefinition(CmdbEnrichmentID enrichmentID);

    void deactivateEnrichmentDefinition(CmdbEnrichmentID enrichmentID);
}
