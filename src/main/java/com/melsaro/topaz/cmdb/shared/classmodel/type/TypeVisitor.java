/*
 * Declares one visit overload per type interface, so a caller can branch on the kind of type by
 * overriding methods. Each accept method casts this to each interface in turn, and the cast picks
 * the overload at compile time. Implementing this interface directly means writing all eighteen
 * methods; AbstractTypeVisitor supplies empty ones.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbExternalResource;

/**
 * Visitor over the class model types. CmdbType.accept calls every visit method that applies to
 * the type, general ones first: an integer type is visited as CmdbSimpleType, as Numeric and as
 * CmdbIntegerType; an enum as CmdbTypeDef and as CmdbEnum.
 */
public interface TypeVisitor {

    /**
     * Called first for every simple type, whatever its specific kind.
     */
    void visit(CmdbSimpleType simpleType);

    /**
     * Shared by the four numeric types; it is called after visit(CmdbSimpleType) and before the
     * type's own method.
     */
    void visit(Numeric numeric);

    void visit(CmdbIntegerType integerType);

    void visit(CmdbLongType longType);

    void visit(CmdbFloatType floatType);

    void visit(CmdbDoubleType doubleType);

    void visit(CmdbStringType stringType);

    /**
     * The XML type also has String as its Java class, so only this method, not getJavaClass, tells
     * it apart from the string type.
     */
    void visit(CmdbXmlType xmlType);

    void visit(CmdbBooleanType booleanType);

    void visit(CmdbDateType dateType);

    void visit(CmdbBytesType bytesType);

    /**
     * Called for both list types, before visit(CmdbStringListType) or visit(CmdbIntegerListType).
     */
    void visit(CmdbSimpleList simpleList);

    void visit(CmdbStringListType stringListType);

    void visit(CmdbIntegerListType integerListType);

    void visit(CmdbTypeDef typeDef);

    void visit(CmdbEnum cmdbEnum);

    void visit(CmdbList cmdbList);

    void visit(CmdbExternalResource externalResource);
}
