/*
 * Long simple type; accept reports it as simple, then numeric, then long.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;

class CmdbLongTypeImpl extends AbstractCmdbSimpleType implements CmdbLongType {

    CmdbLongTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        return Long.class;
    }

    public Object valueOf(String value) {
        // The text must be decimal within the long range; a decimal point, or a value beyond
        // 9223372036854775807, throws NumberFormatException.
        return Long.valueOf(value);
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((Numeric) this);
        visitor.visit((CmdbLongType) this);
    }
}
