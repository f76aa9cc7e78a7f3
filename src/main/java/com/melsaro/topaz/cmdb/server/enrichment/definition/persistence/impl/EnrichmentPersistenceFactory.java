/*
 * Builds the enrichment persistence manager for a local environment by returning a new
 * EnrichmentPersistenceImpl, so each call yields a separate instance.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.persistence.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.persistence.EnrichmentPersistenceManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class EnrichmentPersistenceFactory {
    public static EnrichmentPersistenceManager create(LocalEnvironment localEnvironment) {
        return new EnrichmentPersistenceImpl(localEnvironment);
    }
}
