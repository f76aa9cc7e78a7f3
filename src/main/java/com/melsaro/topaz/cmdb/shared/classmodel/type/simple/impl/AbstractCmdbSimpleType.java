/*
 * Holds the name shared by all simple type implementations. It gives them a default text
 * conversion, a toString that prints the name, and deserialization that keeps identity.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * Base of the simple type singletons. A type is known by its name, which is also its XML form.
 */
abstract class AbstractCmdbSimpleType implements CmdbSimpleType {

    private String _name;

    AbstractCmdbSimpleType(String name) {
        setName(name);
    }

    public String getName() {
        return _name;
    }

    private void setName(String name) {
        _name = name;
    }

    /**
     * The string form of most types is the value's toString; null stays null.
     */
    public String stringValue(Object value) {
        return value == null ? null : value.toString();
    }

    public String toString() {
        // Printing a type gives its XML name, for example "integer" for CmdbInteger.
        return getName();
    }

    /**
     * A deserialized type is replaced by the shared instance of the same name, so types keep
     * comparing by identity after a round trip.
     */
    protected Object readResolve() {
        // An unregistered name makes this return null, so the deserialized reference would be
        // null.
        return CmdbSimpleTypes.getSimpleType(getName());
    }
}
