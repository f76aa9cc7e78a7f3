/*
 * Checks that a CMDB property fits the attribute it is stored under, using the visitor pattern:
 * set stores the attribute and property in two fields, then validate passes this visitor to the
 * attribute's resolved type through accept. Because every check reads those two fields, set must
 * be called before validate, and one instance holds only one pair at a time. Only the visit
 * overloads with bodies check anything: simple-type equality, string byte length, enum key
 * membership and list value membership. Each failure throws ClassModelValidationException, and the
 * other overloads accept any value.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbExternalResource;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.io.UnsupportedEncodingException;

/**
 * Checks if property is valid.
 * 
 */
class PropertyValidator implements TypeVisitor
{
	/**
	 * Strings are encoded with this charset before measuring, so the size limit counts encoded
	 * bytes, not characters.
	 */
	private static final String CHARSET = "UTF-8";
	
	/**
	 * Its resolved type drives which visit overload runs, and it supplies the size limit and the
	 * text of error messages.
	 */
	private CmdbAttribute	_attribute;
	private CmdbProperty	_property;

	
	/**
	 * Replaces both fields together, so a single instance can be reused for successive
	 * attribute/property pairs by calling set again before each validate.
	 */
	public void set(CmdbAttribute attribute, CmdbProperty property)
	{
		setAttribute(attribute);
		setProperty(property);
	}

    /**
     * Compares the property's type with the attribute's resolved type rather than with the visited
     * argument, so any type mismatch is reported here.
     */
    public void visit(CmdbSimpleType simpleCmdbType) {
        if (!getProperty().getType().equals(getAttribute().getResolvedType()))
            throw new ClassModelValidationException(" property ["+getProperty()+"] has different type defintion in appropriate attribute ["+getAttribute()+"] ");
    }

    public void visit(Numeric simpleTypeNumeric) {
    }

    public void visit(CmdbIntegerType simpleTypeInteger) {
    }

    public void visit(CmdbLongType longType) {
    }

    public void visit(CmdbFloatType simpleTypeFloat) {
    }

    public void visit(CmdbStringType simpleTypeString) {
        // Empty values skip the size check entirely, and a null value is skipped as well.
        if (!getProperty().isValueEmpty()) {
			String value = (String) getProperty().getValue();
			if (value != null) {
				int valueSize = 0;
				try {
					// Example: "héllo" is 5 characters but 6 UTF-8 bytes, because é takes two
					// bytes, so an attribute limit of 5 rejects it.
					byte[] byteValue = value.getBytes(CHARSET);
					valueSize = byteValue.length;
				} catch(UnsupportedEncodingException exc) {
					// Every Java platform must support UTF-8, so this path is not expected to run;
					// the checked exception is wrapped in the validation exception.
					throw new ClassModelValidationException(exc);
				}
				Integer attributeSizeLimit = getAttribute().getSizeLimit();
                // A null limit falls back to 50 bytes; a limit of 0 rejects any non-empty string.
                int sizeLimit = attributeSizeLimit == null ? 50 : attributeSizeLimit.intValue();
                
                // The test is strictly greater, so a value of exactly the limit, such as 50 bytes
                // against the default, passes.
                if (valueSize > sizeLimit)
                    throw new ClassModelValidationException(" property's value ["+getProperty()+"] has exceeded the size limit of the attribute ["+getAttribute()+"]");
            }
        }
    }

    public void visit(CmdbXmlType simpleTypeXML) {
    }

	public void visit(CmdbEnum cmdbEnum) {
		// The type is checked before emptiness, so even an empty property must be declared as
		// integer.
		if (!getProperty().getType().equals(CmdbSimpleTypes.CmdbInteger))
			throw new ClassModelValidationException(" property ["+getProperty()+"] must be integer because attribute ["+getAttribute()+"] is cmdb enum ");;

		if (!getProperty().isValueEmpty()) {
			// The cast relies on the integer type check above; hasKey then tests the value against
			// the enum's defined keys.
			Integer propValue = (Integer) getProperty().getValue();
			if (!cmdbEnum.hasKey(propValue))
				throw new ClassModelValidationException(" property ["+getProperty()+"] is defined as attribute ["+getAttribute()+"] of type cmdb enum. Property's value is not one of the defined cmdb enum keys  ");
		}
	}
	
	public void visit(CmdbTypeDef typeDef) {
		// do nothing
	}

    public void visit(CmdbList cmdbList) {
        // The property type must equal the list's declared element type, not the attribute's
        // resolved type.
        if (!getProperty().getType().equals(cmdbList.getType()))
            throw new ClassModelValidationException(" property ["+getProperty()+"] has different type defintion in appropriate cmdb list definition in attribute ["+getAttribute()+"] ");

        if (!getProperty().isValueEmpty()) {
            Object propValue = getProperty().getValue();
            if (!cmdbList.hasValue(propValue))
                throw new ClassModelValidationException(" property ["+getProperty()+"] is defined as attribute ["+getAttribute()+"] of type cmdb list. Property's value is not one of the defined cmdb list values  ");
        }
    }

    public void visit(CmdbExternalResource cmdbExternalResource) {
    }

    public void visit(CmdbBooleanType cmdbBooleanType) {
    }

    public void visit(CmdbDateType simpleTypeDate) {
    }

    public void visit(CmdbDoubleType simpleTypeDouble) {
    }

    public void visit(CmdbBytesType cmdbBytesType) {
    }

    public void visit(CmdbSimpleList simpleList) {
    }

    public void visit(CmdbStringListType simpleStringListType) {
    }

    public void visit(CmdbIntegerListType simpleIntegerListType) {
    }

    /**
     * Throws on the first failed check; returns normally when the property fits or the resolved
     * type's overload has no body.
     */
    public void validate() {
        getAttribute().getResolvedType().accept(this);
	}
	
	
	private CmdbAttribute getAttribute()
	{
		return _attribute;
	}
	
	private void setAttribute(CmdbAttribute attribute)
	{
		_attribute = attribute;
	}
	
	private CmdbProperty getProperty()
	{
		return _property;
	}
	
	private void setProperty(CmdbProperty property)
	{
		_property = property;
	}

}
