/*
 * Implements a valued property for all concrete types. Subclasses fix the type and may override
 * how the value is turned into text, compared and hashed. equals, hashCode, toString and the
 * digest all go through those three hooks. A subclass that overrides one hook must keep the others
 * consistent with it.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.io.ObjectStreamException;

/**
 * Base of the valued properties: a key and a value of the subclass's type. Two properties are
 * equal when key, type and value are equal; the digest is taken of the key and the value's text.
 */
abstract class AbstractCmdbProperty extends AbstractCmdbImmutableBean implements CmdbProperty
{
    private String _key;
    private Object _value;

    AbstractCmdbProperty(String key, Object value)
    {
        setKey(key);
        setValue(value);
    }

    public String getKey()
    {
        return _key;
    }

    private void setKey(String key)
    {
        _key = key;
    }

    public Object getValue()
    {
        return _value;
    }

    private void setValue(Object value)
    {
        _value = value;
    }

    /**
     * Always false here, so a valued property never matches an empty one in equals or in
     * PropertyComparisonUtil.
     */
    public boolean isValueEmpty()
    {
        return false;
    }

    public boolean hasDefaultValue()
    {
        return false;
    }

    /**
     * Example: key name with value host1 is digested as the text name=host1; subclasses change
     * only the part after the equals sign.
     */
    public CmdbDigest getDigest()
    {
        return CmdbDigestFactory.generateDigest(getKey() + "=" + getValueAsString());
    }

    /**
     * The value's text, as used in the digest and toString.
     */
    protected String getValueAsString()
    {
        return String.valueOf(getValue());
    }

    /**
     * The default compares with the value's equals; the bytes and date properties override it.
     */
    protected boolean isValueEqual(Object otherValue)
    {
        return getValue().equals(otherValue);
    }

    protected int getValueHashCode()
    {
        return getValue().hashCode();
    }

    /**
     * Deserialized properties are shared through the factory's cache, as created ones are.
     */
    protected Object doReadResolve() throws ObjectStreamException
    {
        return CmdbPropertyFactory.obtainProperty(this);
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof CmdbProperty))
        {
            return false;
        }
        CmdbProperty other = (CmdbProperty) o;
        // The other side must be valued; then key, type and value must all match, with the value
        // test left to this class's isValueEqual.
        return !other.isValueEmpty()
               && getKey().equals(other.getKey())
               && getType().equals(other.getType())
               && isValueEqual(other.getValue());
    }

    public int hashCode()
    {
        // The type is left out of the hash. That keeps the equals contract, since equal properties
        // always have equal keys and values.
        return 29 * getKey().hashCode() + getValueHashCode();
    }

    public String toString()
    {
        return new StringBuffer().append(getKey()).append("=").append(getValueAsString()).toString();
    }
}
