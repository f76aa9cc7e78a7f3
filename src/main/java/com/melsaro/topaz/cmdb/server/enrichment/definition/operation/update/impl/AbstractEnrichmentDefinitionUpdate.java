/*
 * Splits every definition update into a check and an action, which enrichmentExecute always runs
 * in that order with the same manager. Subclasses implement both steps, and only the action is
 * handed the response object.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.enrichment.definition.operation.update.EnrichmentUpdateDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.impl.AbstractEnrichmentDefinitionOperation;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Base of the updates of the enrichment definitions: the update is checked against the definitions
 * held by the manager, then carried out.
 */
public abstract class AbstractEnrichmentDefinitionUpdate extends AbstractEnrichmentDefinitionOperation implements EnrichmentUpdateDefinition
{
    public void enrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse)
    {
        updateValidation(enrichmentDefinitionManager);
        // Reached only when updateValidation returns normally, so an exception from the check
        // means the action never runs for this call.
        doEnrichmentExecute(enrichmentDefinitionManager, cmdbResponse);
    }

    /**
     * Throws when the update does not fit the definitions held by the manager.
     */
    protected abstract void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager);

    protected abstract void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse);
}
