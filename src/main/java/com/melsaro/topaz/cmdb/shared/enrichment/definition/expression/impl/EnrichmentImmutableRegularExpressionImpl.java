/*
 * Immutable regular-expression holder; the constructor passes to the base, which rejects a null
 * pattern or a group below 1.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableRegularExpression;

class EnrichmentImmutableRegularExpressionImpl extends EnrichmentRegularExpressionImpl implements EnrichmentImmutableRegularExpression {
	public EnrichmentImmutableRegularExpressionImpl(String regularExpression, int group) {
		super(regularExpression, group);
	}
}
