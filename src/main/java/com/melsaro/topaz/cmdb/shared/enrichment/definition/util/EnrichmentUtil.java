package com.melsaro.topaz.cmdb.shared.enrichment.definition.util;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * Utility class for enrichments
 */
public interface EnrichmentUtil {

	/**
	 * Creates an CMDB property for a CMDB type with specified value
	 * 
	 * @param type CMDB Type
	 * @param attributeName attribute name
	 * @param value property value
	 * @return CMDB property for a CMDB type with specified value
	 */
	public CmdbProperty createProperty(CmdbType type, String attributeName, Object value);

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
	public CmdbProperty createProperty(String className, final String attributeName, Object value, CmdbClassModel cmdbClassModel);
	
	/**
	 * Calculates the RegEx expression from given attribute expression
	 * @param expression	the attribute expression			
	 * @param regex		the regex expression
	 * @param group		the group in which the result is
	 * @return a string which is the result of the matching of the attribute expression and the regex expression
	 */
	public String calculateRegXExpression(String expression, String regex, int group);

}
