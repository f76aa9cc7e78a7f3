/*
 * Builds each simple type once during class initialization and indexes it by name, so a type name
 * read from XML maps back to the shared instance. register fills the map as each static field
 * initializer runs, in declaration order. The map must therefore stay declared above the fields;
 * otherwise it would still be null at the first register call.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl.CmdbSimpleTypeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The simple type singletons, and their lookup by name. The names are the type names used in the
 * class model XML (attribute types, data item types) and in the CMDB property XML.
 */
public class CmdbSimpleTypes {

    /**
     * Filled only during class initialization; after that it is only read.
     */
    private static final Map _typesByName = new HashMap();

    public static final CmdbStringType CmdbString = (CmdbStringType) register(CmdbSimpleTypeFactory.createStringType("string"));

    public static final CmdbIntegerType CmdbInteger = (CmdbIntegerType) register(CmdbSimpleTypeFactory.createIntegerType("integer"));

    public static final CmdbLongType CmdbLong = (CmdbLongType) register(CmdbSimpleTypeFactory.createLongType("long"));

    public static final CmdbFloatType CmdbFloat = (CmdbFloatType) register(CmdbSimpleTypeFactory.createFloatType("float"));

    public static final CmdbDoubleType CmdbDouble = (CmdbDoubleType) register(CmdbSimpleTypeFactory.createDoubleType("double"));

    public static final CmdbBooleanType CmdbBoolean = (CmdbBooleanType) register(CmdbSimpleTypeFactory.createBooleanType("boolean"));

    public static final CmdbDateType CmdbDate = (CmdbDateType) register(CmdbSimpleTypeFactory.createDateType("date"));

    public static final CmdbBytesType CmdbBytes = (CmdbBytesType) register(CmdbSimpleTypeFactory.createBytesType("bytes"));

    public static final CmdbXmlType CmdbXml = (CmdbXmlType) register(CmdbSimpleTypeFactory.createXmlType("xml"));

    public static final CmdbStringListType CmdbStringList = (CmdbStringListType) register(CmdbSimpleTypeFactory.createStringListType("string_list"));

    public static final CmdbIntegerListType CmdbIntegerList = (CmdbIntegerListType) register(CmdbSimpleTypeFactory.createIntegerListType("integer_list"));

    private static CmdbSimpleType register(CmdbSimpleType type) {
        // A second type with the same name would replace the first in the map, while both static
        // fields keep their own instance, so names must stay unique.
        _typesByName.put(type.getName(), type);
        return type;
    }

    /**
     * @return the simple type of the given name, or null when no simple type has that name
     */
    public static CmdbSimpleType getSimpleType(String name) {
        // Lookup is exact and case-sensitive: "integer" returns CmdbInteger, "Integer" returns
        // null, and a null name also returns null.
        return (CmdbSimpleType) _typesByName.get(name);
    }
}
