/*
 * Exposes the package-private implementation classes through their public interfaces, so code
 * outside this package can create simple types without seeing the classes. Each method builds a
 * new instance on every call, so two calls give two distinct objects. Identity comparisons and
 * readResolve only hold for the instances CmdbSimpleTypes registers.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;

/**
 * Creates the simple type singletons; only CmdbSimpleTypes calls it, once per type.
 */
public class CmdbSimpleTypeFactory {

    /**
     * The value is the text itself, returned unchanged.
     */
    public static CmdbStringType createStringType(String name) {
        return new CmdbStringTypeImpl(name);
    }

    /**
     * Parses with Integer.valueOf; it is visited as a numeric type.
     */
    public static CmdbIntegerType createIntegerType(String name) {
        return new CmdbIntegerTypeImpl(name);
    }

    /**
     * Parses with Long.valueOf; it is visited as a numeric type.
     */
    public static CmdbLongType createLongType(String name) {
        return new CmdbLongTypeImpl(name);
    }

    /**
     * Parses with Float.valueOf; it is visited as a numeric type.
     */
    public static CmdbFloatType createFloatType(String name) {
        return new CmdbFloatTypeImpl(name);
    }

    /**
     * Parses with Double.valueOf; it is visited as a numeric type.
     */
    public static CmdbDoubleType createDoubleType(String name) {
        return new CmdbDoubleTypeImpl(name);
    }

    /**
     * Text other than "true", ignoring case, parses to FALSE.
     */
    public static CmdbBooleanType createBooleanType(String name) {
        return new CmdbBooleanTypeImpl(name);
    }

    /**
     * Values are written and read as epoch milliseconds.
     */
    public static CmdbDateType createDateType(String name) {
        return new CmdbDateTypeImpl(name);
    }

    /**
     * Values are written and read as Base64 text.
     */
    public static CmdbBytesType createBytesType(String name) {
        return new CmdbBytesTypeImpl(name);
    }

    /**
     * Stored as a String, like the string type.
     */
    public static CmdbXmlType createXmlType(String name) {
        return new CmdbXmlTypeImpl(name);
    }

    /**
     * Its members are CmdbString, and the whole list is written as XML.
     */
    public static CmdbStringListType createStringListType(String name) {
        return new CmdbStringListTypeImpl(name);
    }

    /**
     * Its members are CmdbInteger, and the whole list is written as XML.
     */
    public static CmdbIntegerListType createIntegerListType(String name) {
        return new CmdbIntegerListTypeImpl(name);
    }
}
