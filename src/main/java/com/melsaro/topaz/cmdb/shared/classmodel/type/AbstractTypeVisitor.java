/*
 * Lets a visitor react only to the types it needs. Because accept calls every applicable visit
 * method, a subclass can override a general one such as visit(Numeric) to handle integer, long,
 * float and double at once. It can also override a specific one for a single type and leave the
 * rest as no-ops. If a subclass overrides both a general and a specific method, both run for the
 * same type, the general one first.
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
 * TypeVisitor whose visit methods do nothing; subclasses override the ones they need.
 */
public abstract class AbstractTypeVisitor implements TypeVisitor {

    /**
     * Reached by every simple type implementation, the list types included, before their more
     * specific methods.
     */
    public void visit(CmdbSimpleType simpleType) {
    }

    /**
     * Reached by the integer, long, float and double types, between visit(CmdbSimpleType) and
     * their own method.
     */
    public void visit(Numeric numeric) {
    }

    public void visit(CmdbIntegerType integerType) {
    }

    public void visit(CmdbLongType longType) {
    }

    public void visit(CmdbFloatType floatType) {
    }

    public void visit(CmdbDoubleType doubleType) {
    }

    public void visit(CmdbStringType stringType) {
    }

    public void visit(CmdbXmlType xmlType) {
    }

    public void visit(CmdbBooleanType booleanType) {
    }

    public void visit(CmdbDateType dateType) {
    }

    public void visit(CmdbBytesType bytesType) {
    }

    /**
     * Reached by the string list and integer list types; getMembersType on the argument tells
     * which member type the list holds.
     */
    public void visit(CmdbSimpleList simpleList) {
    }

    public void visit(CmdbStringListType stringListType) {
    }

    public void visit(CmdbIntegerListType integerListType) {
    }

    /**
     * No simple type implementation calls this or the three methods below, so overriding them has
     * no effect on simple types.
     */
    public void visit(CmdbTypeDef typeDef) {
    }

    public void visit(CmdbEnum cmdbEnum) {
    }

    public void visit(CmdbList cmdbList) {
    }

    public void visit(CmdbExternalResource externalResource) {
    }
}
