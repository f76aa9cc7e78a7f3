/*
 * The common face of every attribute type: a name, a pair of conversions between values and their
 * text form, and an accept hook for type visitors.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type;

import java.io.Serializable;

/**
 * The type of a class model attribute: a simple type (CmdbSimpleTypes) or a type definition
 * (enum, list). It converts values from and to their string form.
 */
public interface CmdbType extends Serializable {

    String getName();

    /**
     * Parses the string form (as written by stringValue) into a value of this type.
     */
    Object valueOf(String value);

    /**
     * Inverse of valueOf; every simple type returns null for a null value.
     */
    String stringValue(Object value);

    /**
     * Calls the visitor's visit methods for this type, from the most general type to the most
     * specific one (for example CmdbSimpleType, then Numeric, then CmdbIntegerType).
     */
    void accept(TypeVisitor visitor);
}
