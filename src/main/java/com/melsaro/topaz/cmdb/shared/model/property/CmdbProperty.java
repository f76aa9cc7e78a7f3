/*
 * Defines one property of an element: a key, a typed value and two flags.
 */
package com.melsaro.topaz.cmdb.shared.model.property;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

/**
 * A named, typed value of an object or a link. Properties are immutable; they are created through
 * CmdbPropertyFactory.
 */
public interface CmdbProperty extends CmdbImmutableBean
{
    /**
     * The key under which CmdbProperties stores the property; adding another property with this
     * key replaces it.
     */
    String getKey();

    /**
     * @return the value: String, Integer, Long, Float, Double, Boolean, Date, byte[],
     *         CmdbPropertyValues for list types, or CmdbConstants.Property.EmptyValue for an empty
     *         property
     */
    Object getValue();

    /**
     * Part of equality in AbstractCmdbProperty, so properties with equal keys and values but
     * different types are not equal.
     */
    CmdbType getType();

    /**
     * @return true if the property has no value (see CmdbConstants.Property.EmptyValue)
     */
    boolean isValueEmpty();

    /**
     * @return true if the value is the class model's default, not one given by the caller
     */
    boolean hasDefaultValue();
}
