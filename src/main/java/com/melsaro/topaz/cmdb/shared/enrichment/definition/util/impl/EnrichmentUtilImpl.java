package com.melsaro.topaz.cmdb.shared.enrichment.definition.util.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.EnrichmentUtil;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for enrichments
 */
class EnrichmentUtilImpl implements EnrichmentUtil {

	public EnrichmentUtilImpl()
	{}
	
	/**
	 * Creates an CMDB property for a CMDB type with specified value
	 * 
	 * @param type CMDB Type
	 * @param attributeName attribute name
	 * @param value property value
	 * @return CMDB property for a CMDB type with specified value
	 */
	public CmdbProperty createProperty(CmdbType type, String attributeName, Object value) {
		PropertyCreator propertyCreator = PropertyCreatorFactory.create();
		CmdbProperty cmdbProperty = propertyCreator.createProperty(type, attributeName, value);
		return cmdbProperty;
	}
	
	/**
	 * Creates an CMDB property for a given class and attribute type with specified value. 
	 * This method is capable of modifying the passed value if needed to fit it to an attribute type.
	 * For example converting an empty value to the attribute's default value 
	 * if there is one.
	 * @param className CMDB class name
	 * @param attributeName attribute name
	 * @param value property value
	 * @param cmdbClassModel CMDB class model
	 * @return CMDB property for a CMDB type with specified value
	 */
	public CmdbProperty createProperty(String className, final String attributeName, Object value, CmdbClassModel cmdbClassModel){
		
		// The type is resolved first, so an unknown class or attribute throws
		// IllegalArgumentException before the value is looked at. value must not be null, since
		// equals is called on it below.
		CmdbType cmdbType = getTypeByAttributeName(cmdbClassModel, className, attributeName);
		PropertyCreator propertyCreator = PropertyCreatorFactory.create();

		// An empty value is replaced by the attribute's default value; if the attribute
		// has no default value, the empty value is kept.
		if (value.equals(CmdbConstants.Property.EmptyValue)) {
			String defaultValue = getDefaultValueByAttributeName(cmdbClassModel, className, attributeName);
			if (defaultValue != null) {
				value = defaultValue;
			}
		} else if (cmdbType.equals(CmdbSimpleTypes.CmdbString) && !(value instanceof String)) {
			// A string property may be specified by a non-string value (such as an int).
			// Create a string by calling value.toString().
			value = value.toString();
		}
		
		CmdbProperty cmdbProperty = propertyCreator.createProperty(cmdbType, attributeName, value);
		
		return cmdbProperty;
	}

    /**
     * Throws IllegalArgumentException when the class is missing, has no attributes, or lacks the
     * named attribute; otherwise the returned attribute is never null.
     */
    private CmdbAttribute validityCheck(CmdbClassModel cmdbClassModel, String className, String attributeName)
    {
        CmdbClass cmdbClass = cmdbClassModel.getClass(className);
        if (cmdbClass == null) {
            throw new IllegalArgumentException(className + " doesn't exist in class model");
        }

        CmdbAttributes cmdbAttributes = cmdbClass.getAllAttributes();
        if (cmdbAttributes == null) {
            throw new IllegalArgumentException(attributeName + " doesn't exist in class " + className + " in class model; "+ className +" doesn't have attributes");
        }

        CmdbAttribute cmdbAttribute = cmdbAttributes.getAttributeByName(attributeName);
        if (cmdbAttribute == null) {
            throw new IllegalArgumentException(attributeName + " doesn't exist in class " + className + " in class model");
        }
        return cmdbAttribute;
    }

	private CmdbType getTypeByAttributeName(CmdbClassModel cmdbClassModel, String className, String attributeName){
        CmdbAttribute cmdbAttribute = validityCheck(cmdbClassModel, className, attributeName);
		CmdbType cmdbType = cmdbAttribute.getResolvedType(); 
		return cmdbType;
	}
	
	/**
	 * May return null when the attribute has no default; createProperty then keeps the empty
	 * value.
	 */
	private String getDefaultValueByAttributeName(CmdbClassModel cmdbClassModel, String className, String attributeName){
        CmdbAttribute cmdbAttribute = validityCheck(cmdbClassModel, className, attributeName);
        String defaultValue = cmdbAttribute.getDefaultValue();
		return defaultValue;
	}

	/**
     * Calculates the RegEx expression from given attribute expression
     * @param expression	the attribute expression			
     * @param regex		the regex expression
     * @param group		the group in which the result is
     * @return a string which is the result of the matching of the attribute expression and the regex expression
     */
    public String calculateRegXExpression(String expression, String regex, int group) {
        // An empty expression returns an empty string without compiling regex; an expression with
        // no match also yields an empty string.
        String result = "";
        if (expression.length() == 0) {
            return result;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(expression);
        // find() takes the first match anywhere in the expression, not a whole-string match.
        // Example: expression "host-42", regex "(\\w+)-(\\d+)", group 2 gives "42"; group 0 gives
        // "host-42".
        boolean matched = matcher.find();
        if (matched) {
            // Returns null if the group took no part in the match, and throws
            // IndexOutOfBoundsException if group exceeds the pattern's group count.
            result = matcher.group(group);
        }
        return result;
    }
}
