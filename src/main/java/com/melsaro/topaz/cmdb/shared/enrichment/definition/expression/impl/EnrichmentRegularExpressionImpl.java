/*
 * Regular-expression value made of a pattern string and a capture group number, both checked when
 * set. toString feeds getDigest, and equals and hashCode use the same two fields. Deserialization
 * goes through the factory's obtainDigest. getCalculateRegularExpression applies the pair to a
 * value through a utility from EnrichmentUtilFactory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.impl.EnrichmentUtilFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

class EnrichmentRegularExpressionImpl extends AbstractCmdbImmutableBean implements EnrichmentRegularExpression {
	private String _regularExpression;
	private int _group;

	public EnrichmentRegularExpressionImpl(String regularExpression, int group) {
		setRegularExpression(regularExpression);
		setGroup(group);
	}

	public String toString() {
		StringBuffer sf = new StringBuffer();
		// With pattern "a(b)" and group 1 the text is "regularExpression: a(b) group: 1". This
		// text is also the digest input, so changing the format changes every digest.
		sf.append("regularExpression: ").append(getRegularExpression());
		sf.append(" group: ").append(getGroup());
		return sf.toString();
	}

	public CmdbDigest getDigest() {
		return CmdbDigestFactory.generateDigest(this.toString());
	}

	protected Object doReadResolve() {
		return EnrichmentRegularExpressionFactory.obtainDigest(this);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof EnrichmentRegularExpression)) {
			return false;
		} else {
			// now check the rest of the properties.
			EnrichmentRegularExpression enrichmentRegularExpression = (EnrichmentRegularExpression)obj;

			if (this.getRegularExpression() != null) {
				if (!this.getRegularExpression().equals(enrichmentRegularExpression.getRegularExpression())) return false;
			} else if (enrichmentRegularExpression.getRegularExpression() != null) return false;

			// Groups are primitive ints, so they are compared directly.
			if (this.getGroup() != enrichmentRegularExpression.getGroup()) return false;

			return true;
		}
	}

	public String getCalculateRegularExpression(String value) {
			return EnrichmentUtilFactory.create().calculateRegXExpression(value, this.getRegularExpression(), this.getGroup());
		}

	public int hashCode() {
		int result = (getRegularExpression() != null ? getRegularExpression().hashCode() : 0);
		// Example: group 2 gives 29 * h + 2, where h is the pattern's String hash; this matches
		// the fields equals compares.
		result = 29 * result + getGroup();

		return result;
	}

	public String getRegularExpression() {
		return _regularExpression;
	}

	protected void setRegularExpression(String regularExpression) {
		if (regularExpression == null) {
			throw new IllegalArgumentException("EnrichmentRegularExpression.regularExpression can't be null");
		}

		_regularExpression = regularExpression;
	}

	public int getGroup() {
		return _group;
	}

	protected void setGroup(int group) {
		// The smallest accepted group is 1. The method is protected, so outside the package only
		// subclasses such as the mutable one can call it after construction.
		if (group <= 0) {
			throw new IllegalArgumentException("EnrichmentRegularExpression.group can't be zero neither negative");
		}

		_group = group;
	}

	public EnrichmentMutableRegularExpression toEnrichmentMutableRegularExpression() {
		// Returns a new mutable object with the same pattern and group; this object is left
		// unchanged.
		return EnrichmentRegularExpressionFactory.createEnrichmentMutableRegularExpressionFrom(this);
	}
}
