/*
 * Makes an enrichment attribute editable by exposing the inherited setters for its name and
 * expression; every method only delegates to the immutable base.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;

/**
 * Attribute whose name and expression can be replaced; the setters keep the base checks.
 */
class EnrichmentMutableAttributeImpl extends EnrichmentImmutableAttributeImpl implements EnrichmentMutableAttribute {

    public EnrichmentMutableAttributeImpl(String attributeName, EnrichmentExpression enrichmentExpression) {
        super(attributeName, enrichmentExpression);
    }

    /**
     * Copy of another attribute; what is copied is decided by the base copy constructor.
     */
    public EnrichmentMutableAttributeImpl(EnrichmentAttribute enrichmentAttribute) {
        super(enrichmentAttribute);
    }

    public void setAttributeName(String attributeName) {
        super.setAttributeName(attributeName);
    }

    /**
     * Replacing the expression alone leaves the attribute name as it was.
     */
    public void setEnrichmentExpression(EnrichmentExpression enrichmentExpression) {
        super.setEnrichmentExpression(enrichmentExpression);
    }
}
