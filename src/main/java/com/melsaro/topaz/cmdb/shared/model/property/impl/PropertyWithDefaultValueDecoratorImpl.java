/*
 * Wraps another property so that hasDefaultValue reports true while every other query, including
 * value, digest, equality and hash code, goes to the wrapped property. Because equals and hashCode
 * are delegated, a decorator compares equal to its own wrapped property and hashes like it, so
 * hash-based collections find the same entry for either. Only the default flag and the printed
 * marker tell them apart.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.io.ObjectStreamException;

/**
 * Marks a property whose value is the class model's default rather than one the caller gave:
 * hasDefaultValue is true, every other call goes to the wrapped property. Hash code and equality
 * are the wrapped property's.
 */
class PropertyWithDefaultValueDecoratorImpl extends AbstractCmdbImmutableBean implements CmdbProperty
{
    private CmdbProperty _prop;

    PropertyWithDefaultValueDecoratorImpl(CmdbProperty prop)
    {
        setProp(prop);
    }

    public String getKey()
    {
        return getProp().getKey();
    }

    public Object getValue()
    {
        return getProp().getValue();
    }

    public CmdbType getType()
    {
        return getProp().getType();
    }

    public boolean isValueEmpty()
    {
        return getProp().isValueEmpty();
    }

    public boolean hasDefaultValue()
    {
        return true;
    }

    public CmdbDigest getDigest()
    {
        return getProp().getDigest();
    }

    /**
     * Deserialized decorators are shared through the factory's cache, as created ones are.
     */
    protected Object doReadResolve() throws ObjectStreamException
    {
        return CmdbPropertyFactory.createPropertyWithDefaultValue(getProp());
    }

    public int hashCode()
    {
        return getProp().hashCode();
    }

    public boolean equals(Object obj)
    {
        // Compares the wrapped property with obj, so a decorator and the property it wraps are
        // equal from this side, as are two decorators around equal properties.
        return getProp().equals(obj);
    }

    public String toString()
    {
        // Adds a marker after the wrapped text: a wrapped property printing as "name=abc" prints
        // here as "name=abc{default value}".
        return new StringBuffer(getProp().toString()).append("{default value}").toString();
    }

    private CmdbProperty getProp()
    {
        return _prop;
    }

    private void setProp(CmdbProperty prop)
    {
        _prop = prop;
    }
}
