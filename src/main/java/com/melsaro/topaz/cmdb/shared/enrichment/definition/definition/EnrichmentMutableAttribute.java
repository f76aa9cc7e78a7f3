/*
 * Adds setters for the attribute name and its expression on top of the read-only attribute type.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;

/**
 * Modifiable EnrichmentAttribute.
 */

public interface EnrichmentMutableAttribute extends EnrichmentImmutableAttribute {

	void setAttributeName(String attributeName);

	void setEnrichmentExpression(EnrichmentExpression expression);
}
