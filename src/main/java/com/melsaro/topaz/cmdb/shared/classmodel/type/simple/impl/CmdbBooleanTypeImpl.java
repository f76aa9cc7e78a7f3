/*
 * Boolean simple type: it parses text with Boolean.valueOf and writes values back with toString.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;

class CmdbBooleanTypeImpl extends AbstractCmdbSimpleType implements CmdbBooleanType {

    CmdbBooleanTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        return Boolean.class;
    }

    public Object valueOf(String value) {
        // This never throws: "true" in any letter case gives TRUE, and anything else, null
        // included, gives FALSE.
        return Boolean.valueOf(value);
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((CmdbBooleanType) this);
    }
}
