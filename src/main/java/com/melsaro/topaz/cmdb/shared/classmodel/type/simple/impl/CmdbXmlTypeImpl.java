/*
 * XML simple type whose values are held as plain String text.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;

class CmdbXmlTypeImpl extends AbstractCmdbSimpleType implements CmdbXmlType {

    CmdbXmlTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        // This is the same Java class as the string type; only accept tells the two apart.
        return String.class;
    }

    public Object valueOf(String value) {
        // The XML text is returned unparsed.
        return value;
    }

    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((CmdbXmlType) this);
    }
}
