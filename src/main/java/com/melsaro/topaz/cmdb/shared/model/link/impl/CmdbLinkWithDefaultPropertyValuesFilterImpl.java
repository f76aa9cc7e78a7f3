/*
 * Wraps a CmdbLink so that its property iterator is passed through a default-value filter, while
 * every other call goes straight to the wrapped link. This includes getProperty, hasProperties,
 * getPropertiesAmount, equals and hashCode. As a result, getPropertiesAmount and getProperty still
 * see defaulted properties that the iterator may not yield. One stateless filter instance is
 * shared by all wrappers.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl.FilterIteratorFactory;

import java.io.ObjectStreamException;

/**
 * This is a facade for a CmdbLink object that always filters properties with default values during a call to getPropertiesIterator().
 */
class CmdbLinkWithDefaultPropertyValuesFilterImpl extends AbstractCmdbImmutableBean implements CmdbLink{

    private CmdbLink _link;
    private static final CmdbFilter _defaultValuesPropFilter = new DefaultValuePropertiesFilter();

    /**
     * The link is stored as given; every delegating method dereferences it.
     */
    public CmdbLinkWithDefaultPropertyValuesFilterImpl(CmdbLink link) {
        _link = link;
    }

    /**
     * Each call wraps a fresh iterator from the wrapped link in a new filter iterator, so separate
     * iterations do not share position.
     */
    public ReadOnlyIterator getPropertiesIterator(){
        CmdbFilterIterator filterIterator = FilterIteratorFactory.createReadOnlyFilterIterator(_link.getPropertiesIterator());
        filterIterator.addFilter(getDefaultValuesPropFilter());

        return filterIterator;
    }

    private CmdbFilter getDefaultValuesPropFilter() {
        return _defaultValuesPropFilter;
    }


    //-------------- the rest of the delegate methods

    public CmdbLinkID getID() {
        return _link.getID();
    }

    /**
     * The data ID is the same object as the link ID.
     */
    public CmdbDataID getDataID() {
        return getID();
    }

    public CmdbObjectID getEnd1() {
        return _link.getEnd1();
    }

    public CmdbObjectID getEnd2() {
        return _link.getEnd2();
    }

    public String getType() {
        return _link.getType();
    }

    public CmdbProperty getProperty(String key) {
        return _link.getProperty(key);
    }

    public boolean hasProperties() {
        return _link.hasProperties();
    }

    public int getPropertiesAmount() {
        return _link.getPropertiesAmount();
    }

    public CmdbDigest getDigest() {
        return _link.getDigest();
    }

    /**
     * Returns this wrapper itself, unlike link IDs, which are rebuilt through their Factory.
     */
    protected Object doReadResolve() throws ObjectStreamException{
        return this;
    }

    public int hashCode() {
        return _link.hashCode();
    }

    /**
     * Equality and hash come from the wrapped link, so the wrapper matches whatever the link
     * matches.
     */
    public boolean equals(Object obj) {
        return _link.equals(obj);
    }

    public String toString() {
        return _link.toString();
    }

    private static class DefaultValuePropertiesFilter implements CmdbFilter{
        /**
         * Returns true only for a CmdbProperty without a default value; both non-property items
         * and defaulted properties give false.
         */
        public boolean filter(Object object) {
            if (!(object instanceof CmdbProperty)){
                return false;
            }

            if (((CmdbProperty)object).hasDefaultValue()){
                return false;
            }

            return true;
        }
    }
}
