/*
 * Static factories for enrichment attributes and attribute lists, in immutable and mutable forms.
 * Each is built either from a name and an expression or from an existing attribute or list. A
 * single private instance of the factory serves obtainDigest, which passes the attribute through
 * the inherited CmdbImmutableBeanFactory.obtainObject.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentAttributeFactory extends CmdbImmutableBeanFactory {
    /**
     * Shared instance that exists only so static code can reach the inherited instance method
     * obtainObject.
     */
    private static final EnrichmentAttributeFactory THEINSTANCE = new EnrichmentAttributeFactory();

    public static EnrichmentAttribute create(String attributeName, EnrichmentExpression enrichmentExpression) {
        return new EnrichmentAttributeImpl(attributeName, enrichmentExpression);
    }

    public static EnrichmentAttribute createFrom(EnrichmentAttribute enrichmentAttribute) {
        return new EnrichmentAttributeImpl(enrichmentAttribute);
    }

    public static EnrichmentMutableAttribute createEnrichmentMutableAttribute(String attributeName, EnrichmentExpression enrichmentExpression) {
        return new EnrichmentMutableAttributeImpl(attributeName, enrichmentExpression);
    }

    public static EnrichmentMutableAttribute createEnrichmentMutableAttributeFrom(EnrichmentAttribute enrichmentAttribute) {
        return new EnrichmentMutableAttributeImpl(enrichmentAttribute);
    }

    /**
     * The argument must be an AbstractCmdbImmutableBean, or the cast throws ClassCastException.
     * The result is cast back to EnrichmentAttribute, so obtainObject has to return one.
     */
    public static EnrichmentAttribute obtainDigest(EnrichmentAttribute enrichmentAttribute) {
        return (EnrichmentAttribute) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentAttribute);
    }

    public static EnrichmentMutableAttributes createEnrichmentMutableAttributes() {
        return new EnrichmentMutableAttributesImpl();
    }

    public static EnrichmentMutableAttributes createEnrichmentMutableAttributesFrom(EnrichmentAttributes enrichmentAttributes) {
        return new EnrichmentMutableAttributesImpl(enrichmentAttributes);
    }

    /**
     * Only an empty immutable list can be created here. Unlike the mutable lists, there is no
     * version that starts from an existing list.
     */
    public static EnrichmentImmutableAttributes createEnrichmentImmutableAttributes() {
        return new EnrichmentImmutableAttributesImpl();
    }
}
