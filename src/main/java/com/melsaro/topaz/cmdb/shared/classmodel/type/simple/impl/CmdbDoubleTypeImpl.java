/*
 * Double simple type; accept reports it as simple, then numeric, then double.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;

class CmdbDoubleTypeImpl extends AbstractCmdbSimpleType implements CmdbDoubleType {

    CmdbDoubleTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        return Double.class;
    }

    public Object valueOf(String value) {
        // Double.valueOf accepts forms such as "1.5", "1e3" and "NaN". Null throws
        // NullPointerException, and other bad text throws NumberFormatException.
        return Double.valueOf(value);
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((Numeric) this);
        visitor.visit((CmdbDoubleType) this);
    }
}
