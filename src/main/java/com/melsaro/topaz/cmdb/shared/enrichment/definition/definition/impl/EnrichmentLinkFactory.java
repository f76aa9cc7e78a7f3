/*
 * Provides static creation of enrichment links. create and createFrom return EnrichmentLinkImpl
 * objects, and the two mutable variants return EnrichmentMutableLinkImpl. obtainDigest passes a
 * link through the inherited obtainObject of one shared factory instance. Turning an existing link
 * into a mutable one also passes its parameter through
 * EnrichmentParamFactory.createEnrichmentMutableParamFrom and keeps both end node numbers.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class EnrichmentLinkFactory extends CmdbImmutableBeanFactory {
    
    /**
     * Created when the class loads and used only by obtainDigest, because obtainObject is an
     * instance method while every other method here is static.
     */
    private static final EnrichmentLinkFactory _theInstance = new EnrichmentLinkFactory();
    
    public static EnrichmentLink create(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
        return new EnrichmentLinkImpl(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
    }

    public static EnrichmentLink createFrom(EnrichmentLink enrichmentLink) {
        return new EnrichmentLinkImpl(enrichmentLink);
    }

    public static EnrichmentMutableLink createEnrichmentMutableLink(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
        return new EnrichmentMutableLinkImpl(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
    }

    public static EnrichmentMutableLink createEnrichmentMutableLinkFrom(EnrichmentLink enrichmentLink) {
        EnrichmentParam enrichmentParamOrig = enrichmentLink.getEnrichmentParam();
        // The parameter is converted before construction so that the mutable link is built with a
        // mutable parameter; a null link fails earlier, on getEnrichmentParam, with
        // NullPointerException.
        EnrichmentMutableParam enrichmentParamNew = EnrichmentParamFactory.createEnrichmentMutableParamFrom(enrichmentParamOrig);
        
        return new EnrichmentMutableLinkImpl(enrichmentParamNew, enrichmentLink.getNodeNumberEnd1(), enrichmentLink.getNodeNumberEnd2());
    }

    
    public static EnrichmentLink obtainDigest(EnrichmentLink enrichmentLink) {
        // The cast requires the link to extend AbstractCmdbImmutableBean; any other EnrichmentLink
        // implementation throws ClassCastException here.
        return (EnrichmentLink) _theInstance.obtainObject((AbstractCmdbImmutableBean)enrichmentLink);
    }

        
}
