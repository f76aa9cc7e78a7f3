/*
 * Connects the generic operation run to the enrichment admin work. doExecute receives the
 * subsystem manager and the response, casts the manager, and hands both to the subclass's
 * enrichmentExecute. The admin work is therefore written against EnrichmentAdminManager, not the
 * generic manager type.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.EnrichmentUpdateAdmin;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Base of the enrichment admin updates. They run on the "Enrichment Admin Task" (each subclass
 * names it); the generic execute step is routed to enrichmentExecute with the enrichment admin
 * manager.
 */
public abstract class AbstractEnrichmentAdminOperation extends AbstractCmdbOperation implements EnrichmentUpdateAdmin {

    /**
     * The manager is expected to be the EnrichmentAdminManager of the admin task; any other
     * manager throws ClassCastException.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException {
        // The response is passed through unchanged, so whatever enrichmentExecute records in it is
        // what the caller gets back.
        enrichmentExecute((EnrichmentAdminManager) manager, response);
    }
}
