/*
 * Sends enrichment definition operations to their own task queue and narrows the manager before a
 * subclass runs. AbstractCmdbOperation.execute calls executeOnManager, which casts the manager to
 * SubsystemManager and calls doExecute here; doExecute then casts it again to
 * EnrichmentDefinitionManager and hands it to the subclass's enrichmentExecute.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.enrichment.definition.operation.EnrichmentDefinitionOperation;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Base of the enrichment definition operations. They run on the "Enrichment Definition Task"; the
 * generic execute step is routed to enrichmentExecute with the enrichment definition manager.
 */
public abstract class AbstractEnrichmentDefinitionOperation extends AbstractCmdbOperation implements EnrichmentDefinitionOperation {

    /**
     * Must match the name of the task that holds the EnrichmentDefinitionManager, because the
     * server routes by this name.
     */
    public String getExecutionTaskQueueName() {
        return "Enrichment Definition Task";
    }

    /**
     * The manager is expected to be the EnrichmentDefinitionManager of the definition task; any
     * other manager throws ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException {
        enrichmentExecute((EnrichmentDefinitionManager) manager, response);
    }
}
