/*
 * Contract for CMDB operations that run against an enrichment definition manager, given that
 * manager and a response object.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.operation;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface EnrichmentDefinitionOperation extends CmdbOperation {

    /**
     * Implementations may reject input by throwing the checked EnrichmentValidationException.
     */
    public void enrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) throws EnrichmentValidationException;
}
