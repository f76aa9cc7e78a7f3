package com.melsaro.topaz.cmdb.server.enrichment.calculator;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentResultCount;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;

/**
 * Calculates the enrichments of a customer: runs the original pattern of a definition, works out
 * for each instance of it the objects and links the actions create, update or remove, and applies
 * them through the model update manager. The calculator follows the results of the patterns and
 * calculates the active enrichments over a pattern whose result changed.
 */
public interface EnrichmentCalculatorManager extends SubsystemManager
{
    /**
     * Calculates the active enrichments over the pattern of the notification.
     *
     * @param tqlNotification one of the EnrichmentCommandCalculator notification kinds
     */
    void calculateEnrichment(TqlNotificationData tqlNotificationData, int tqlNotification);

    /**
     * Calculates the enrichment when it is active, or for the ad hoc notification kind.
     */
    void calculateEnrichment(CmdbEnrichmentID enrichmentID, int tqlNotification);

    /**
     * Calculates the enrichment, active or not.
     */
    void calculateAdHocEnrichment(CmdbEnrichmentID enrichmentID);

    /**
     * Removes the objects and links the enrichment creates, as a calculation of it now would
     * create them.
     */
    void removeEnrichmentResults(CmdbEnrichmentID enrichmentID);

    /**
     * How many objects and links each action of the definition would create, update or remove,
     * without applying anything.
     */
    EnrichmentResultCount getResultCount(EnrichmentDefinition enrichmentDefinition);
}
