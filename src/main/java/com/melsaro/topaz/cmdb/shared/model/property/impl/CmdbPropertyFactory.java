/*
 * Builds the concrete properties, decorators and property collections of this package through
 * static methods. Plain typed properties go through one shared factory instance, and default-value
 * decorators and empty previous-value decorators each go through their own instance, all via the
 * inherited obtainObject. The list-valued createProperty picks the implementation by the runtime
 * class of the values and turns an empty list into an empty property of a matching type.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.ExtendedCmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbBooleanPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import java.util.Date;

public class CmdbPropertyFactory extends CmdbImmutableBeanFactory {

	/**
	 * The three instances are distinct, so plain properties, default-value decorators and empty
	 * previous-value decorators each pass through a separate obtainObject target.
	 */
	private static final CmdbPropertyFactory _propertiesInstance = new CmdbPropertyFactory();
	
	private static final CmdbPropertyFactory _defaultPropertyInstance = new CmdbPropertyFactory();
	
	private static final CmdbPropertyFactory _emptyPrevValuePropertyInstance = new CmdbPropertyFactory();
	
	public static ExtendedCmdbProperty createPropertyWithPreviousValue(CmdbProperty property, Object value) {
		// A previous value equal to the EmptyValue constant yields a decorator with no stored
		// value that goes through obtainObject. Any other value is wrapped in a fresh
		// ExtendedPropertyDecoratorImpl that is returned directly.
		if(CmdbConstants.Property.EmptyValue.equals(value)) {
			return (ExtendedCmdbProperty) _emptyPrevValuePropertyInstance.obtainObject(new EmptyExtendedPropertyDecoratorImpl(property));
		}
		return new ExtendedPropertyDecoratorImpl(property, value);
	}
	
	public static CmdbProperty createPropertyWithDefaultValue(CmdbProperty prop) {
		return (CmdbProperty) _defaultPropertyInstance.obtainObject(new PropertyWithDefaultValueDecoratorImpl(prop));
	}

	/**
	 * Gives exactly what createPropertyWithDefaultValue gives, so an ignore-in-update property is
	 * represented by the default-value decorator.
	 */
	public static CmdbProperty createIgnoreInUpdateProperty(CmdbProperty prop) {
		return createPropertyWithDefaultValue(prop);
	}

	public static CmdbProperty createProperty(String key, String value) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbStringPropertyImpl(key, value));
	}

	public static CmdbProperty createProperty(String key, Integer value) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbIntegerPropertyImpl(key, value));
	}

	public static CmdbProperty createProperty(String key, Float value) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbFloatPropertyImpl(key, value));
	}

	public static CmdbProperty createProperty(String key, Boolean value) {
		// The Boolean is unboxed before construction, so a null value throws NullPointerException
		// here instead of producing an empty property.
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbBooleanPropertyImpl(key, value.booleanValue()));
	}

	public static CmdbProperty createProperty(String key, Date value) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbDatePropertyImpl(key, value));
	}

	public static CmdbProperty createProperty(String key, Long value) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbLongPropertyImpl(key, value));
	}

	public static CmdbProperty createProperty(String key, Double value) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbDoublePropertyImpl(key, value));
	}

	public static CmdbProperty createXmlProperty(String key, String value) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbXmlPropertyImpl(key, value));
	}

	public static CmdbProperty createProperty(String key, byte[] value) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbBytesPropertyImpl(key, value));
	}

	public static CmdbProperty createEmptyProperty(String key, CmdbType type) {
		return (CmdbProperty) _propertiesInstance.obtainObject(new EmptyCmdbPropertyImpl(key, type));
	}

	public static CmdbProperty createProperty(String key, CmdbPropertyValues values) {
		// Null values are rejected outright, because an empty property needs its type and only
		// createEmptyProperty receives one.
		if (values == null) {
			throw new IllegalArgumentException("Attempt to create property [key=" + key + "] with null values" +
					                           ", In order to create empty property use: " +
                                               "public static CmdbProperty createEmptyProperty(String key, CmdbType type) method.");
		}

		// Only string, boolean and integer value lists are handled, chosen by runtime class; any
		// other CmdbPropertyValues falls through to the exception at the end.
		if (values instanceof CmdbStringPropertyValues) {
			if(values.isEmpty()) {
				return createEmptyProperty(key, CmdbSimpleTypes.CmdbStringList);
			}
			return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbStringsPropertyImpl(key, (CmdbStringPropertyValues) values));
		}

		if (values instanceof CmdbBooleanPropertyValues) {
			// An empty boolean list becomes an empty property of the scalar CmdbBoolean type,
			// while empty string and integer lists use CmdbStringList and CmdbIntegerList. For
			// example, an empty CmdbIntegerPropertyValues under key "ports" gives
			// createEmptyProperty("ports", CmdbIntegerList).
			if(values.isEmpty()) {
				return createEmptyProperty(key, CmdbSimpleTypes.CmdbBoolean);
			}
			return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbBooleansPropertyImpl(key, (CmdbBooleanPropertyValues) values));
		}

		if (values instanceof CmdbIntegerPropertyValues) {
			if(values.isEmpty()) {
				return createEmptyProperty(key, CmdbSimpleTypes.CmdbIntegerList);
			}
			return (CmdbProperty) _propertiesInstance.obtainObject(new CmdbIntegersPropertyImpl(key, (CmdbIntegerPropertyValues) values));
		}

		throw
		new IllegalArgumentException("Attempt to set properties' value [class=" + values.getClass()  + ", " + values.toString() + "] " +
				"which isn't instance of class CmdbPropertyValues");
	}

	public static CmdbProperties createProperties() {
		// Returns a new collection on each call, without passing through obtainObject.
		return new CmdbPropertiesImpl();
	}
	
	public static final CmdbProperty obtainProperty(CmdbProperty property) {
		// The argument must be an AbstractCmdbImmutableBean, or the cast throws
		// ClassCastException; the result is whatever the plain-property instance's obtainObject
		// returns for it.
		return (CmdbProperty) _propertiesInstance.obtainObject((AbstractCmdbImmutableBean)property);
	}
}
