/*
 * Fixes the task queue and the manager type for every calculator operation. The queue name is
 * returned here for all subclasses. doExecute casts the subsystem manager and calls
 * enrichmentExecute, which each subclass supplies.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Base of the enrichment calculator queries and commands. They run on the "Enrichment Calculator
 * Task"; the generic execute step is routed to enrichmentExecute with the enrichment calculator
 * manager.
 */
public abstract class AbstractEnrichmentCalculatorOperation extends AbstractCmdbOperation {

    /**
     * Returned as one literal, so every subclass instance gives the same queue name unless a
     * subclass overrides it.
     */
    public String getExecutionTaskQueueName() {
        return "Enrichment Calculator Task";
    }

    /**
     * The manager is expected to be the EnrichmentCalculatorManager of the calculator task; any
     * other manager throws ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException {
        enrichmentExecute((EnrichmentCalculatorManager) manager, response);
    }

    /**
     * Declares no exceptions, so an implementation may throw only unchecked ones even though
     * doExecute may throw CmdbException.
     */
    public abstract void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse response);
}
