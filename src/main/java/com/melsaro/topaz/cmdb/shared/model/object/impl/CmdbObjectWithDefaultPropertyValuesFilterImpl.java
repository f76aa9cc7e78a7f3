/*
 * Wraps a CmdbObject and forwards every call to it, except getPropertiesIterator. That method
 * builds a new filtering iterator over the wrapped object's own iterator on each call and attaches
 * one shared filter. Nothing is copied, so changes to the wrapped object show through the view.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl.FilterIteratorFactory;

import java.io.ObjectStreamException;

/**
 * A facade for a CmdbObject whose getPropertiesIterator leaves out the properties with default
 * values; everything else is the wrapped object's.
 */
class CmdbObjectWithDefaultPropertyValuesFilterImpl extends AbstractCmdbImmutableBean implements CmdbObject
{
    /**
     * The filter holds no state, so one static instance serves every wrapper and every iterator.
     */
    private static final CmdbFilter _defaultValuesPropFilter = new DefaultValuePropertiesFilter();

    private CmdbObject _object;

    CmdbObjectWithDefaultPropertyValuesFilterImpl(CmdbObject object)
    {
        _object = object;
    }

    public ReadOnlyIterator getPropertiesIterator()
    {
        // A new iterator on each call, so repeated walks never share a position.
        CmdbFilterIterator filterIterator = FilterIteratorFactory.createReadOnlyFilterIterator(_object.getPropertiesIterator());
        filterIterator.addFilter(_defaultValuesPropFilter);
        return filterIterator;
    }

    public CmdbObjectID getID()
    {
        return _object.getID();
    }

    public CmdbDataID getDataID()
    {
        return getID();
    }

    public String getType()
    {
        return _object.getType();
    }

    public CmdbProperty getProperty(String key)
    {
        return _object.getProperty(key);
    }

    public boolean hasProperties()
    {
        return _object.hasProperties();
    }

    public int getPropertiesAmount()
    {
        return _object.getPropertiesAmount();
    }

    public CmdbDigest getDigest()
    {
        // The digest comes from the wrapped object, so it also covers the default-valued
        // properties that the iterator hides.
        return _object.getDigest();
    }

    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }

    public int hashCode()
    {
        // Delegating hashCode makes a wrapper hash exactly like the object it wraps.
        return _object.hashCode();
    }

    public boolean equals(Object obj)
    {
        return _object.equals(obj);
    }

    public String toString()
    {
        return _object.toString();
    }

    private static class DefaultValuePropertiesFilter implements CmdbFilter
    {
        /**
         * True only for a CmdbProperty without a default value.
         */
        public boolean filter(Object object)
        {
            // An element that isn't a CmdbProperty also gets false, so it is dropped just like a
            // default-valued property.
            return (object instanceof CmdbProperty) && !((CmdbProperty) object).hasDefaultValue();
        }
    }
}
