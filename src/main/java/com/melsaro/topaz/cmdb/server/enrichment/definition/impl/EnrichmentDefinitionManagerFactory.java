/*
 * Static factory that builds a new EnrichmentDefinitionManagerImpl for the given local
 * environment, so callers depend only on the EnrichmentDefinitionManager interface.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class EnrichmentDefinitionManagerFactory {

    public static EnrichmentDefinitionManager create(LocalEnvironment localEnvironment){
        return new EnrichmentDefinitionManagerImpl(localEnvironment);
    }
}
