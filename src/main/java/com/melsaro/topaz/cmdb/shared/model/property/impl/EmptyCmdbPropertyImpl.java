/*
 * A keyed, typed property that holds no value: every value query answers with a constant, and its
 * identity comes from key and type only. After deserialization the property factory is asked for
 * the instance that stands for this one. Equality accepts any CmdbProperty that reports an empty
 * value with the same key and type, so a decorated empty property with that key and type also
 * matches.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.io.ObjectStreamException;

/**
 * A property with a key and a type but no value: getValue returns CmdbConstants.Property.EmptyValue.
 * Two empty properties are equal when key and type are equal.
 */
class EmptyCmdbPropertyImpl extends AbstractCmdbImmutableBean implements CmdbProperty
{
    private String _key;
    private CmdbType _type;

    EmptyCmdbPropertyImpl(String key, CmdbType type)
    {
        setKey(key);
        setType(type);
    }

    public String getKey()
    {
        return _key;
    }

    private void setKey(String key)
    {
        _key = key;
    }

    public CmdbType getType()
    {
        return _type;
    }

    private void setType(CmdbType type)
    {
        _type = type;
    }

    public Object getValue()
    {
        return CmdbConstants.Property.EmptyValue;
    }

    public boolean isValueEmpty()
    {
        return true;
    }

    public boolean hasDefaultValue()
    {
        return false;
    }

    public CmdbDigest getDigest()
    {
        // The digest text is built from the key alone plus a fixed suffix, e.g. key "name" gives
        // the text "name is empty", so two empty properties whose keys match but whose types
        // differ get the same digest.
        return CmdbDigestFactory.generateDigest(getKey() + " is empty");
    }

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
        // isValueEmpty is tested first, so a property holding a value never matches, even when its
        // key and type agree.
        return other.isValueEmpty() && getKey().equals(other.getKey()) && getType().equals(other.getType());
    }

    public int hashCode()
    {
        // The key alone is enough here because two properties equal by this equals always share a
        // key.
        return getKey().hashCode();
    }

    public String toString()
    {
        return new StringBuffer().append(getKey()).append("=").append(getValue()).toString();
    }
}
