/*
 * Static factory for regular-expression objects. It creates immutable or mutable ones, either from
 * a pattern and group or from an existing expression. It also hands existing ones to the inherited
 * obtainObject through one shared instance.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentRegularExpressionFactory extends CmdbImmutableBeanFactory {
	private static final EnrichmentRegularExpressionFactory THEINSTANCE = new EnrichmentRegularExpressionFactory();

	public static EnrichmentRegularExpression createFrom(EnrichmentRegularExpression enrichmentRegularExpression) {
		// Copies only the pattern and group, so the new object runs the base checks again. A
		// source with a null pattern or a group below 1 makes this throw IllegalArgumentException.
		return new EnrichmentRegularExpressionImpl(enrichmentRegularExpression.getRegularExpression(), enrichmentRegularExpression.getGroup());
	}

	public static EnrichmentRegularExpression create(String regularExpression, int group) {
		return new EnrichmentRegularExpressionImpl(regularExpression, group);
	}

	public static EnrichmentMutableRegularExpression createEnrichmentMutableRegularExpressionFrom(EnrichmentRegularExpression enrichmentRegularExpression) {
		return new EnrichmentMutableRegularExpressionImpl(enrichmentRegularExpression.getRegularExpression(), enrichmentRegularExpression.getGroup());
	}

	public static EnrichmentMutableRegularExpression createEnrichmentMutableRegularExpression(String regularExpression, int group) {
			return new EnrichmentMutableRegularExpressionImpl(regularExpression, group);
	}

	public static EnrichmentRegularExpression obtainDigest(EnrichmentRegularExpression enrichmentRegularExpression) {
		// The argument must extend AbstractCmdbImmutableBean, or the cast throws
		// ClassCastException; the impl's doReadResolve calls this for itself.
		return (EnrichmentRegularExpression) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentRegularExpression);
	}

}
