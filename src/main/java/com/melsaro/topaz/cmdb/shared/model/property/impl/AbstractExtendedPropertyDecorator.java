/*
 * Wraps a required, non-null CmdbProperty and forwards key, value, type, emptiness, default-value
 * flag, digest, hashCode and equals to it. Subclasses supply the previous value through
 * getPrevValue and isPrevValueEmpty. toString appends that previous value to the wrapped
 * property's own text.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.ExtendedCmdbProperty;

import java.io.ObjectStreamException;

abstract class AbstractExtendedPropertyDecorator extends AbstractCmdbImmutableBean implements ExtendedCmdbProperty {
	
	private CmdbProperty _prop;
	
	public AbstractExtendedPropertyDecorator(CmdbProperty prop) {
		setProp(prop);
	}

	public String getKey() {
		return _prop.getKey();
	}

	public Object getValue() {
		return _prop.getValue();
	}

	public CmdbType getType() {
		return _prop.getType();
	}

	public boolean isValueEmpty() {
		return _prop.isValueEmpty();
	}

	public boolean hasDefaultValue() {
		return _prop.hasDefaultValue();
	}

	public CmdbDigest getDigest() {
		return _prop.getDigest();
	}
	
	/**
	 * Serialization writes the wrapped property in place of the decorator, so the previous value
	 * is dropped and a reader gets back the plain property. That is why doReadResolve is never
	 * expected to run.
	 */
	protected Object writeReplace() {
		return _prop;
	}
	
	protected Object doReadResolve() throws ObjectStreamException {
		throw new UnsupportedOperationException("method doReadResolve should not be called because " +
				                                "previous value decorator is never serialized");
	}

	public int hashCode() {
		return _prop.hashCode();
	}

	public boolean equals(Object obj) {
		return _prop.equals(obj);
	}
	
	public String toString() {
		return new StringBuffer(_prop.toString()).append("{previous value: ").append(getPrevValue()).append("}").toString();
	}

	private CmdbProperty getProp() {
		return _prop;
	}

	private void setProp(CmdbProperty prop) {
		if(prop == null) {
			throw new IllegalArgumentException("property is null !!!");
		}
		_prop = prop;
	}
}
