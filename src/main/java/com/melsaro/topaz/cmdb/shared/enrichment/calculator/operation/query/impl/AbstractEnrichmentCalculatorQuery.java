package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.impl.AbstractEnrichmentCalculatorOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.query.EnrichmentQuery;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * @TopazInternal
 *
 * This AbstractEnrichmentCalculatorQuery is the parent class for
 * all Enrichment Calculator Query Operations.
 */
public abstract class AbstractEnrichmentCalculatorQuery extends AbstractEnrichmentCalculatorOperation implements EnrichmentQuery {

    /**
     * @TopazInternal
     *
     * Execute the operation.
     *
     * @param enrichmentCalculatorManager Enrichment Calculator Manager
     * @param response Response
     */
    public void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse response) {
        // Routes the generic execute call to the query-specific method, so each query subclass
        // only implements enrichmentExecuteQuery. The response is passed through unchanged.
        enrichmentExecuteQuery(enrichmentCalculatorManager, response);
    }

}
