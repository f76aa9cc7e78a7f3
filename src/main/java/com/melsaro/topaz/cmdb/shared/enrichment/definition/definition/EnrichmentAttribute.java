/*
 * Pairs the name of one attribute with the EnrichmentExpression that yields its value. An
 * EnrichmentAttributes list holds one pair per attribute.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;

/**
 * An attribute an enrichment action sets, with the expression that computes its value.
 */
public interface EnrichmentAttribute extends CmdbBeanData {

    /**
     * Object type of the attribute in its CMDB graph form; also the key of its memento.
     */
    public static final String ENRICHMENT_ATTRIBUTE = "EnrichmentAttributeImpl";

    String getAttributeName();

    EnrichmentExpression getEnrichmentExpression();
}
