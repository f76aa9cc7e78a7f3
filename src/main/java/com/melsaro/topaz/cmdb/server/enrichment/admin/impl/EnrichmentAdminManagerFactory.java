/*
 * Builds the enrichment admin manager for a local environment: each create call returns a new
 * EnrichmentAdminManagerImpl bound to that environment.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class EnrichmentAdminManagerFactory
{
    public static EnrichmentAdminManager create(LocalEnvironment localEnvironment)
    {
        return new EnrichmentAdminManagerImpl(localEnvironment);
    }

}
