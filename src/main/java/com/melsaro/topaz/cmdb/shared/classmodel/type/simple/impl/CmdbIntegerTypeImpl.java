/*
 * Integer simple type; accept reports it as simple, then numeric, then integer.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;

class CmdbIntegerTypeImpl extends AbstractCmdbSimpleType implements CmdbIntegerType {

    CmdbIntegerTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        return Integer.class;
    }

    public Object valueOf(String value) {
        // Integer.valueOf takes an optional sign and decimal digits only. "-42" works, while
        // "4.2", a value above 2147483647 or null throws NumberFormatException.
        return Integer.valueOf(value);
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((Numeric) this);
        visitor.visit((CmdbIntegerType) this);
    }
}
