/*
 * Bytes simple type whose values are raw byte arrays, converted to and from Base64 text by
 * Base64Encoder.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.common.impl.Base64Encoder;

class CmdbBytesTypeImpl extends AbstractCmdbSimpleType implements CmdbBytesType {

    CmdbBytesTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        // The Java class is byte[].class itself, since values are plain arrays and not wrapper
        // objects.
        return byte[].class;
    }

    public Object valueOf(String value) {
        return Base64Encoder.toByteArray(value);
    }

    /**
     * Bytes are written as Base64 text.
     */
    public String stringValue(Object value) {
        // The cast means a non-null value of any other class throws ClassCastException.
        return value == null ? null : Base64Encoder.toString((byte[]) value);
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((CmdbBytesType) this);
    }
}
