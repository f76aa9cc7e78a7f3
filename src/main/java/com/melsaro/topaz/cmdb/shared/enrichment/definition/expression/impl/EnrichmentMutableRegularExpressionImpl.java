/*
 * Mutable regular expression whose public setters pass to the protected base setters, so the base
 * checks still hold.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableRegularExpression;

class EnrichmentMutableRegularExpressionImpl extends EnrichmentImmutableRegularExpressionImpl implements EnrichmentMutableRegularExpression {
	public EnrichmentMutableRegularExpressionImpl(String regularExpression, int group) {
		super(regularExpression, group);
	}

	public void setRegularExpression(String regularExpression) {
		super.setRegularExpression(regularExpression);
	}

	/**
	 * A group of 0 or below still throws IllegalArgumentException from the base setter; a group of
	 * 1 or more is stored.
	 */
	public void setGroup(int group) {
		super.setGroup(group);
	}
}
