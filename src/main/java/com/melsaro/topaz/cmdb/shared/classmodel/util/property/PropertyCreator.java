package com.melsaro.topaz.cmdb.shared.classmodel.util.property;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * Creates the property that holds a value of a class model type.
 */
public interface PropertyCreator {

    /**
     * @param type the attribute's type; a type definition gives a property of its underlying simple
     *        type (an enum an integer property, a list a property of the list's type)
     * @param key the property key
     * @param value a value of the type, its string form (converted with the type's valueOf), or
     *        the empty markers CmdbConstants.Property.EmptyValue or
     *        CmdbConstants.ClassModel.Attribute.EmptyDefaultValue, which give an empty property
     */
    CmdbProperty createProperty(CmdbType type, String key, Object value);
}
