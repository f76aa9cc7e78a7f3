/*
 * Gives EnrichmentAttributeImpl the EnrichmentImmutableAttribute type without adding state. Both
 * constructors pass their arguments straight to the superclass: one builds from a name and an
 * expression, the other from an existing attribute.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;

class EnrichmentImmutableAttributeImpl extends EnrichmentAttributeImpl implements EnrichmentImmutableAttribute {

    public EnrichmentImmutableAttributeImpl(String attribteName, EnrichmentExpression enrichmentExpression) {
        super(attribteName, enrichmentExpression);
    }

    public EnrichmentImmutableAttributeImpl(EnrichmentAttribute enrichmentAttribute) {
        super(enrichmentAttribute);
    }
}
