/*
 * Declares an enrichment admin command, a CmdbOperation that is run against an enrichment admin
 * manager.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.operation.update;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface EnrichmentAdminOperation extends CmdbOperation
{
    /**
     * Callers pass both the manager and the response; a failed validation is thrown as
     * EnrichmentValidationException.
     */
    void enrichmentExecute(EnrichmentAdminManager enrichmentAdminManager, CmdbResponse cmdbResponse) throws EnrichmentValidationException;
}
