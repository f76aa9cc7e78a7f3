/*
 * A CmdbProperty is built by visiting the class model type. createProperty makes a PropertyBuilder
 * holding the key and value, lets the type accept it, and returns the property the visits left in
 * it. The visits run in two stages on one builder, so state carries between them. The general
 * simple type visit either sets an empty property or converts a string into the type's Java value.
 * The specific visit then creates the property from _value unless one is already set. Enum and
 * list definitions are unwrapped by dispatching to an underlying type with the same builder. A
 * type whose visits set nothing ends in IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.property;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.type.AbstractTypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.util.Date;

class PropertyCreatorImpl implements PropertyCreator {

    public CmdbProperty createProperty(CmdbType type, String key, Object value) {
        // A new builder per call, because it keeps the value and the result in its fields.
        PropertyBuilder builder = new PropertyBuilder(key, value);
        // After accept returns, the builder's _property holds the result, or null if no visit
        // method built one.
        type.accept(builder);
        // Null here means the visits for this type set no property; the key and the type are put
        // into the message.
        if (builder.getProperty() == null) {
            throw new IllegalArgumentException("cannot create property [" + key + "] of type [" + type + "]");
        }
        return builder.getProperty();
    }

    /**
     * The type's accept calls visit(CmdbSimpleType) before the specific visit method: the general
     * one handles empty values and string forms, the specific one builds the property.
     */
    private static class PropertyBuilder extends AbstractTypeVisitor {

        private String _key;
        /**
         * This may be replaced by its converted form in visit(CmdbSimpleType); the specific visit
         * then casts whatever it holds.
         */
        private Object _value;
        /**
         * Stays null until a visit builds a property. The specific visits check it, so an empty
         * property set by the general visit is not overwritten.
         */
        private CmdbProperty _property;

        PropertyBuilder(String key, Object value) {
            _key = key;
            _value = value;
        }

        CmdbProperty getProperty() {
            return _property;
        }

        public void visit(CmdbSimpleType simpleType) {
            // Either empty marker gives an empty property of this simple type. The specific visit
            // that runs next then sees _property set and leaves it alone.
            if (CmdbConstants.Property.EmptyValue.equals(_value) || CmdbConstants.ClassModel.Attribute.EmptyDefaultValue.equals(_value)) {
                _property = CmdbPropertyFactory.createEmptyProperty(_key, simpleType);
            } else if (_value instanceof String && !(simpleType.getJavaClass().isInstance(_value))) {
                _value = simpleType.valueOf((String) _value);
            }
        }

        /**
         * Dispatching to the CmdbInteger simple type runs both integer visits on this builder, so
         * an enum value is checked for emptiness, converted and stored like an integer.
         */
        public void visit(CmdbEnum cmdbEnum) {
            // Enum values are their integer keys.
            CmdbSimpleTypes.CmdbInteger.accept(this);
        }

        public void visit(CmdbList cmdbList) {
            // The list's element type is visited with the same builder, so the property gets that
            // type and the same empty and string handling.
            cmdbList.getType().accept(this);
        }

        public void visit(CmdbStringType stringType) {
            // Skips creation when the general visit already set an empty property; every specific
            // visit below has the same check.
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (String) _value);
        }

        /**
         * XML values are passed to createXmlProperty instead of createProperty, so they are not
         * turned into plain string properties.
         */
        public void visit(CmdbXmlType xmlType) {
            if (_property == null)
                _property = CmdbPropertyFactory.createXmlProperty(_key, (String) _value);
        }

        public void visit(CmdbIntegerType integerType) {
            // A value that is neither an Integer nor a string, for example a Long, is never
            // converted and fails this cast with ClassCastException.
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (Integer) _value);
        }

        public void visit(CmdbLongType longType) {
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (Long) _value);
        }

        public void visit(CmdbFloatType floatType) {
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (Float) _value);
        }

        public void visit(CmdbDoubleType doubleType) {
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (Double) _value);
        }

        public void visit(CmdbBooleanType booleanType) {
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (Boolean) _value);
        }

        public void visit(CmdbDateType dateType) {
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (Date) _value);
        }

        public void visit(CmdbBytesType bytesType) {
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (byte[]) _value);
        }

        public void visit(CmdbSimpleList simpleList) {
            // A simple list expects a CmdbPropertyValues; a string value has already been passed
            // to the list type's valueOf by the general visit.
            if (_property == null)
                _property = CmdbPropertyFactory.createProperty(_key, (CmdbPropertyValues) _value);
        }
    }
}
