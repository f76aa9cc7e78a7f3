/*
 * Static factory that keeps the package-private implementations hidden, handing them out only
 * through their enrichment interfaces.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.EnrichmentPatternInstances;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.EnrichmentPatternModifiableInstance;

public class EnrichmentPatternInstanceFactory {

    /**
     * Each call builds a new instance with the no-argument constructor; nothing is cached or
     * shared between callers.
     */
    public static EnrichmentPatternInstances createEnrichmentPatternInstances() {
        return new EnrichmentPatternInstancesImpl();

    }

    public static EnrichmentPatternModifiableInstance createEnrichmentPatternModifiableInstance() {
        return new EnrichmentPatternModifiableInstanceImpl();
    }

}
