package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * All classes that implement business logic of enrichment administration need to implement
 * this interface.
 */
public interface EnrichmentAdminOperation extends CmdbOperation {

    /**
     * Executes the actual operation logic.
     *
     * @param enrichmentAdminManager the admin manager to be used for executing the
     * operation
     * @param cmdbResponse the CmdbResponse object to fill with response (if-required)
     * @throws EnrichmentValidationException in-case of an invalid enrichment
     */
    public void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) throws EnrichmentValidationException;
}
