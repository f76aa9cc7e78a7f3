package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.query;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * @TopazInternal
 *
 * This EnrichmentQuery is an interface for all Enrichment Query operations.
 */
public interface EnrichmentQuery extends CmdbQuery {

    /**
     * Execute the specific query operation.
     * @param enrichmentCalculatorManager Enrichment Calculator Manager.
     * @param response Response to fill in the results
     */
    void enrichmentExecuteQuery(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse response);

}
