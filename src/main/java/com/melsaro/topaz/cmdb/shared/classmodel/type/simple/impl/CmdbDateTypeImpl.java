/*
 * Date simple type; dates travel as decimal epoch milliseconds in both directions.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;

import java.util.Date;

class CmdbDateTypeImpl extends AbstractCmdbSimpleType implements CmdbDateType {

    CmdbDateTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        return Date.class;
    }

    public Object valueOf(String value) {
        // The text must be a decimal long. "0" gives the epoch itself, and a null or non-numeric
        // string throws NumberFormatException.
        return new Date(Long.parseLong(value));
    }

    /**
     * Dates are written as their milliseconds since the epoch.
     */
    public String stringValue(Object value) {
        // Only getTime is kept, so a Date of 1500 ms is written as "1500".
        return value == null ? null : String.valueOf(((Date) value).getTime());
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((CmdbDateType) this);
    }
}
