/*
 * String simple type, visited as simple type and then as string type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;

class CmdbStringTypeImpl extends AbstractCmdbSimpleType implements CmdbStringType {

    CmdbStringTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        return String.class;
    }

    public Object valueOf(String value) {
        // An identity conversion: the text, null included, is the value, and stringValue returns
        // it unchanged through toString.
        return value;
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((CmdbStringType) this);
    }
}
