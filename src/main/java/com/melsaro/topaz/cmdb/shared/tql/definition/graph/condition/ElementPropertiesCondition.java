package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Stored by AbstractElementConditionImpl in its MarkUp form and exposed through
 * getPropertiesCondition(). toReadOnly() and toModifiable() switch between the read-only and
 * writable variants.
 */
public interface ElementPropertiesCondition extends MarkUpElementPropertiesCondition, CmdbBeanData
{

  /**
   * check if the properties condition contains a property
   * @param propertyName property to check
   * @return true if contains, else false
   */
  boolean containsProperty(String propertyName);



  /**
   * check is the properties condition contains one of a properties iterator
   * @param aIterator the given properties iterator
   * @return true if contains, else false
   */
  boolean containsOneOfProperties(ReadOnlyIterator aIterator);


  /**
	 * check if a given properties iterator is in the condition and meet the conditions
	 * @param aIterator the given iterator
	 * @param cmdbClass the cmdb class
	 * @param isUpdateModel if true, then isIn will give results 
	 * @return true if meets the condition, else false
	 */
	boolean isIn(ReadOnlyIterator aIterator, CmdbClass cmdbClass, boolean isUpdateModel);

  /**
	 * check if a given properties iterator is in the condition and meet the conditions
	 * @param aIterator the given iterator
	 * @param cmdbClass the cmdb class
	 * @return true if meets the condition, else false
	 */
	boolean isIn(ReadOnlyIterator aIterator, CmdbClass cmdbClass);
	
	/**
	 * Returns one of ElementCondition.IN, NOT_IN or UNKNOWEN.
	 * AbstractElementConditionImpl.isInPartial returns this value unchanged once type and id have
	 * matched.
	 */
	int isInPartial(ReadOnlyIterator aIterator, CmdbClass cmdbClass, boolean isUpdateModel);
	
	/**
	 * Same three-valued result, without the isUpdateModel flag.
	 */
	int isInPartial(ReadOnlyIterator aIterator, CmdbClass cmdbClass);

  /**
	 * @return get an iterator over the properties conditions
	 */
	ReadOnlyIterator getIterator();

  /**
	 * @return the number of conditions
	 */
	int getNumberOfElements();

  /**
	 * validate this condition
	 * @param classModel class model for this object
	 * @param className the class name
	 * @throws com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException
	 * in case of class name not compared with constative value
	 * or the class does not contains the property
	 */
	void validate(CmdbClassModel classModel, String className) throws TqlValidationException;
	
  /**
	 * @return read only version of this condition
	 */
  ElementPropertiesCondition toReadOnly();
  /**
	 * @return writable version of this condition
	 */
  ModifiableElementPropertiesCondition toModifiable();

}
