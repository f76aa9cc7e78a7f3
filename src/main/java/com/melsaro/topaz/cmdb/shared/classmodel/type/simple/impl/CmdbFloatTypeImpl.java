/*
 * Float simple type; accept reports it as simple, then numeric, then float.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;

class CmdbFloatTypeImpl extends AbstractCmdbSimpleType implements CmdbFloatType {

    CmdbFloatTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        return Float.class;
    }

    public Object valueOf(String value) {
        // Values are rounded to float precision: "0.1" becomes the nearest float, and toString
        // writes it back as "0.1".
        return Float.valueOf(value);
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((Numeric) this);
        visitor.visit((CmdbFloatType) this);
    }
}
