package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionShallow;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionsShallow;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Factory for create / find <code>EnrichmentDefinitionShallow</code> objects
 *
 */
public class EnrichmentDefinitionShallowFactory extends CmdbImmutableBeanFactory {
    /**
    * The one and only instance of this factory. 
    */
    private static final EnrichmentDefinitionShallowFactory _theInstance = new EnrichmentDefinitionShallowFactory();


    /**
     * enrichmentName is used as the full name. A null or empty value is rejected by the
     * implementation's constructor. description may be null.
     */
    public static EnrichmentDefinitionShallow create(String enrichmentName,
                                                     String description) {
        return new EnrichmentDefinitionShallowImpl(enrichmentName, description);
    }


    /**
     * Obtains the digest of the <code>EnrichmentDefinitionShallow</code> object.
     *
     * @param enrichmentDefinitionShallow encapsulates a <code>EnrichmentDefinitionShallow</code>
     * @return encapsulates the digest of the <code>EnrichmentDefinitionShallow</code>
     */
    public static EnrichmentDefinitionShallow obtainDigest(EnrichmentDefinitionShallow enrichmentDefinitionShallow) {
        // The cast requires an AbstractCmdbImmutableBean. Any other implementation of the
        // interface throws ClassCastException.
        return (EnrichmentDefinitionShallow) _theInstance.obtainObject((AbstractCmdbImmutableBean) enrichmentDefinitionShallow);
    }

    
    /**
     * Create a new <code>EnrichmentDefinitionsShallow</code> class .
     *
     * @return a new <code>EnrichmentDefinitionsShallow</code> class
     */
    public static EnrichmentDefinitionsShallow createEnrichmentDefinitionsShallow() {
        // Each call returns a new, separate collection.
        return new EnrichmentDefinitionsShallowImpl();
    }

}
