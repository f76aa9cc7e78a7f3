/*
 * Immutable pair of a pattern element number and an arbitrary value. The constructor validates the
 * key and interns string values, and equals and hashCode compare both parts. getDigest builds its
 * digest from the string forms of the two parts, and deserialization routes the object through the
 * factory's obtainProperty.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbData;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.ObjectStreamException;

class EnrichmentNodeNumber2CmdbDataImpl extends AbstractCmdbImmutableBean implements EnrichmentNodeNumber2CmdbData {
	private PatternElementNumber _key;
	private Object _value;

	public EnrichmentNodeNumber2CmdbDataImpl(PatternElementNumber key, Object value) {
		setKey(key);
		setValue(value);
	}

	public PatternElementNumber getKey() {
		return _key;
	}

	private void setKey(PatternElementNumber key) {
		if (key == null) {
			throw new IllegalArgumentException("Can't set null EnrichmentNodeNumber2CmdbData key");
		}

		_key = key;
	}

	public Object getValue() {
		return _value;
	}

	/**
	 * Interning makes equal string values share one String instance; other values, including null,
	 * are stored as given.
	 */
	private void setValue(Object value) {
		if (value instanceof String) {
			_value = ((String) value).intern();
		} else {
			_value = value;
		}
	}

	public CmdbDigest getDigest() {
		// For a key that prints as 3 and a value "x", the digest input is "3:x"; a null value
		// appends "null".
		return CmdbDigestFactory.generateDigest(new StringBuffer().append(getKey()).append(":").append(getValue()).toString());
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof EnrichmentNodeNumber2CmdbData)) {
			return false;
		} else {
			// now check the rest of the properties.
			EnrichmentNodeNumber2CmdbData nodeNumber2CmdbData = (EnrichmentNodeNumber2CmdbData) obj;
			// The null checks cover the other object, which may be another implementation of the
			// interface with a null key or value.
			if (this.getKey() != null) {
				if (!this.getKey().equals(nodeNumber2CmdbData.getKey())) return false;
			} else if (nodeNumber2CmdbData.getKey() != null) return false;

			if (this.getValue() != null) {
				if (!this.getValue().equals(nodeNumber2CmdbData.getValue())) return false;
			} else if (nodeNumber2CmdbData.getValue() != null) return false;

			return true;
		}
	}

	public int hashCode() {
		int result = (getKey() != null ? getKey().hashCode() : 0);
		// Example: a key hash of 5 and a value hash of 7 give 29 * 5 + 7 = 152; a null value adds
		// 0.
		result = 29 * result + (getValue() != null ? getValue().hashCode() : 0);

		return result;
	}

	protected Object doReadResolve() throws ObjectStreamException {
		return EnrichmentNodeNumber2CmdbDataFactory.obtainProperty(this);
	}

}
