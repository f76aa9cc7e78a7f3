/*
 * Creates enrichment params as EnrichmentParamImpl and editable copies as
 * EnrichmentMutableParamImpl. It maps a param to its digest form through the inherited
 * obtainObject on a private instance. All methods are static, so callers never hold the factory
 * itself.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Static factory for enrichment params. The private singleton is used only by obtainDigest.
 */
public class EnrichmentParamFactory extends CmdbImmutableBeanFactory {

    private static final EnrichmentParamFactory _theInstance = new EnrichmentParamFactory();

    /**
     * A null or zero node number, or a null or empty class name, throws IllegalArgumentException;
     * null attributes become an empty attribute list.
     */
    public static EnrichmentParam create(CmdbConstants.Enrichment.Action action, PatternElementNumber nodeNumber, String className, EnrichmentAttributes enrichmentAttributes) {
        return new EnrichmentParamImpl(action, nodeNumber, className, enrichmentAttributes);
    }

    /**
     * The result starts from the given param and is changed through its setters;
     * EnrichmentMutableParamImpl has no other constructor.
     */
    public static EnrichmentMutableParam createEnrichmentMutableParamFrom(EnrichmentParam enrichmentParam) {
        return new EnrichmentMutableParamImpl(enrichmentParam);
    }

    public static EnrichmentParam obtainDigest(EnrichmentParam enrichmentParam) {
        // The argument must extend AbstractCmdbImmutableBean or the cast throws
        // ClassCastException.
        return (EnrichmentParam) _theInstance.obtainObject((AbstractCmdbImmutableBean) enrichmentParam);
    }
}
