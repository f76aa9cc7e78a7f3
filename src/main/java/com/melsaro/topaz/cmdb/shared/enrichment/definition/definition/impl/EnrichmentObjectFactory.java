/*
 * Creates object actions as EnrichmentObjectImpl, either from a param or as a copy of another
 * object action. It also maps an object action to its digest form through the inherited
 * obtainObject.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static factory for object actions. The private singleton is used only by obtainDigest.
 */
public class EnrichmentObjectFactory extends CmdbImmutableBeanFactory {

    private static final EnrichmentObjectFactory _theInstance = new EnrichmentObjectFactory();

    public static EnrichmentObject create(EnrichmentParam enrichmentParam) {
        return new EnrichmentObjectImpl(enrichmentParam);
    }

    public static EnrichmentObject createFrom(EnrichmentObject enrichmentObject) {
        return new EnrichmentObjectImpl(enrichmentObject);
    }

    public static EnrichmentObject obtainDigest(EnrichmentObject enrichmentObject) {
        // The argument must extend AbstractCmdbImmutableBean or this cast throws
        // ClassCastException; the result of obtainObject is cast back to EnrichmentObject.
        return (EnrichmentObject) _theInstance.obtainObject((AbstractCmdbImmutableBean) enrichmentObject);
    }
}
