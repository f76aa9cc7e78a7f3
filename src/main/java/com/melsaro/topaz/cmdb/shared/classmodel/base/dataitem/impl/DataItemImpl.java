/*
 * Holds one named, typed value of the class model and reads and writes it as XML through JiBX.
 * Every construction path sets the name, then the type, then the value, because validating or
 * parsing the value looks up the type. The setters reject an empty name, a null type, and a value
 * that is not an instance of the type's Java class. During unmarshalling the name and type
 * attributes are read before the element text, so the text can be parsed with the type's valueOf.
 * Equality and hashing extend the inherited ones with name, type and value.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class DataItemImpl extends AbstractClassModelChangeManagementEntity implements DataItem, IUnmarshallable, IMarshallable {

    private String _name;
    private CmdbSimpleType _type;
    private Object _value;
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Leaves every field null. The unmarshalling hook then fills name and type from the attributes
     * and the value from the element content.
     */
    public DataItemImpl() {
    }

    public DataItemImpl(String name, CmdbSimpleType type, Object value) {
        setName(name);
        setType(type);
        setValue(value);
    }

    /**
     * Each field goes back through the private setters, so the copy is validated again. The value
     * object is shared with the source, not cloned.
     */
    public DataItemImpl(DataItemImpl dataItem) {
        super(dataItem);
        setName(dataItem.getName());
        setType(dataItem.getType());
        setValue(dataItem.getValue());
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
        return DataItemFactory.createDataItem(this);
    }

    public String getName() {
        return _name;
    }

    public CmdbSimpleType getType() {
        return _type;
    }

    public Object getValue() {
        return _value;
    }

    /**
     * Turns element text into a value with the type's valueOf, then validates it in setValue. The
     * type must already be set, because getType() would return null here otherwise.
     */
    private void parseAndSetValue(String strValue) {
        setValue(getType().valueOf(strValue));
    }

    /**
     * Determines whether the specified object is equal to this DataItemImpl.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof DataItem)) {
            return false;
        }
        // The inherited comparison runs before the field checks. Two items with equal name, type
        // and value still differ if their base state differs.
        if (!super.equals(o)) {
            return false;
        }

        DataItem dataItem = (DataItem) o;

        // Each field is compared null-safely: two nulls match, and one null against a non-null
        // does not.
        if (getName() == null) {
            if (dataItem.getName() != null) {
                return false;
            }
        } else {
            if (!getName().equals(dataItem.getName())) {
                return false;
            }
        }

        if (getType() == null) {
            if (dataItem.getType() != null) {
                return false;
            }
        } else {
            if (!getType().equals(dataItem.getType())) {
                return false;
            }
        }

        if (getValue() == null) {
            if (dataItem.getValue() != null) {
                return false;
            }
        } else {
            if (!getValue().equals(dataItem.getValue())) {
                return false;
            }
        }

        return true;
    }

    /*
     * Generates a hashcode for the DataItemImpl.
     */
    public int hashCode() {
        int result = super.hashCode();
        // Folds each field in with a multiplier of 29. For example, a base hash of 1, a name hash
        // of 2, and a null type and value give 29*1+2=31, then 29*31=899, then 29*899=26071.
        result = 29 * result + (getName() != null ? getName().hashCode() : 0);
        result = 29 * result + (getType() != null ? getType().hashCode() : 0);
        result = 29 * result + (getValue() != null ? getValue().hashCode() : 0);
        return result;
    }

    private void setName(String name) {
        if ((name == null) || (name.length() == 0)) {
            throw new IllegalArgumentException("name is null or empty !!!");
        }
        _name = name;
    }

    private void setType(CmdbSimpleType type) {
        if (type == null) {
            throw new IllegalArgumentException("type is null !!!");
        }
        _type = type;
    }

    /**
     * A null value is accepted without a type check. A non-null value needs the type to be set
     * first; for example, a String value under a type whose Java class is Integer throws
     * ClassModelValidationException.
     */
    private void setValue(Object value) {
        if (value != null) {
            Class typeClass = getType().getJavaClass();
            if (!typeClass.isInstance(value)) {
                throw new ClassModelValidationException("the value is not of given type");
            }
        }
        _value = value;
    }

    /*
     * JiBX binding hooks: name and type are element attributes, the value is the element text.
     */
    public static DataItemImpl JiBX_binding_newinstance_2_0(UnmarshallingContext context) throws JiBXException {
        return new DataItemImpl();
    }

    /**
     * Runs before the content hook, so the type is known when the text is parsed. An empty name
     * fails in setName.
     */
    public final void JiBX_binding_unmarshalAttr_2_0(UnmarshallingContext context) throws JiBXException {
        context.pushObject(this);
        setName(context.attributeText(null, "name"));
        setType(CmdbSimpleTypeSerializer.deserialize(context.attributeText(null, "type")));
        context.popObject();
    }

    public final void JiBX_binding_unmarshal_2_0(UnmarshallingContext context) throws JiBXException {
        context.pushObject(this);
        parseAndSetValue((String) context.parseContentText());
        context.popObject();
    }

    public void unmarshal(IUnmarshallingContext context) throws JiBXException {
        // Delegates to the unmarshaller registered under the same index that JiBX_getIndex
        // returns.
        context.getUnmarshaller(2).unmarshal(this, context);
    }

    public final void JiBX_binding_marshalAttr_2_0(MarshallingContext context) throws JiBXException {
        context.pushObject(this);
        context.attribute(0, "name", getName()).attribute(0, "type", CmdbSimpleTypeSerializer.serialize(getType()));
        context.popObject();
    }

    public final void JiBX_binding_marshal_2_0(MarshallingContext context) throws JiBXException {
        context.pushObject(this);
        // The value is written with toString and read back through the type's valueOf, so the two
        // must round-trip.
        // A null value writes no content.
        if (getValue() != null) {
            context.content(getValue().toString());
        }
        context.popObject();
    }

    public void marshal(IMarshallingContext context) throws JiBXException {
        context.getMarshaller(2, "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl")
                .marshal(this, context);
    }

    public int JiBX_getIndex() {
        return 2;
    }
}
