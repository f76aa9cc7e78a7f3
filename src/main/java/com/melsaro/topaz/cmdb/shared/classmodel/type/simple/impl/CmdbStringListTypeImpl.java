/*
 * String list simple type. Its values are CmdbStringPropertyValues, written as XML through
 * CmdbSimpleValuesList and XMLBuilder and read back by XmlParser.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringListType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

class CmdbStringListTypeImpl extends AbstractCmdbSimpleType implements CmdbStringListType {

    CmdbStringListTypeImpl(String name) {
        super(name);
    }

    public Class getJavaClass() {
        // The Java class is the property values holder, not a java.util list, so a value check by
        // class must expect CmdbStringPropertyValues.
        return CmdbStringPropertyValues.class;
    }

    public Object valueOf(String value) {
        // Parsing is delegated to XmlParser, with this type passed as the target type.
        return XmlParser.parsePropertyValues(this, value);
    }

    /**
     * A list is written as the XML of its values ("Values" element), the form valueOf reads.
     */
    public String stringValue(Object value) {
        // The value is wrapped in CmdbSimpleValuesList before the XML is built; any non-null value
        // that is not CmdbPropertyValues throws ClassCastException.
        return value == null ? null : XMLBuilder.toXml(new CmdbSimpleValuesList((CmdbPropertyValues) value));
    }

    public CmdbSimpleType getMembersType() {
        // Members are always the shared CmdbString singleton.
        return CmdbSimpleTypes.CmdbString;
    }

    /**
     * Visited three times: as simple type, then as simple list, then as string list.
     */
    public void accept(TypeVisitor visitor) {
        visitor.visit((CmdbSimpleType) this);
        visitor.visit((CmdbSimpleList) this);
        visitor.visit((CmdbStringListType) this);
    }
}
