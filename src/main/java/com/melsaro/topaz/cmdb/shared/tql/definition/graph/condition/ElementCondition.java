package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

/**
 * this is the interface that a node must implement.
 * it will ensemble the node specific parts of pattern nodes and links.
 *
 *
 */
public interface ElementCondition {

    /**
     * Status that indicates that the show/hide condition is not relevant please notice that
     * once definite this condition will go to 1 or 0 status.
     */
    final static int NOT_RELEVANT = -1;

   /**
     * Status that indicates that the object will definitely not be in the pattern pattern.
     */
    final static int NOT_IN = 0;

    /**
     * Status that indicates that the object will definitely be in the pattern pattern.
     */
    final static int IN=1;

    /**
     * Status that indicates that the object's location can not be determined using partial condition values.
     */
    final static int UNKNOWEN = 2;

    /**
     * @return the class condition constraints of the element.
     */
    public ElementClassCondition getClassCondition();

    /**
     * @return the ids condition constraints of the element.
     */
    public ElementIdsCondition getIdsCondition();

    /**
     * @return the properties condition constraints of the element.
     */
    public ElementPropertiesCondition getPropertiesCondition();

    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * tis metadata and it's instance data and return if it suit the node condition
     * @param anElement CmdbObject to be checked
     * @param clmodel class model for this object
     * @param isUpdateModel if true, then isIn will give results
     * @return true if object fits the node condition.
     */
    boolean isIn(CmdbObject anElement,CmdbClassModel clmodel, boolean isUpdateModel);

    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * tis metadata and it's instance data and return if it suit the link condition
     * @param anElement CmdbLink to be checked
     * @param classModel class model for this object
     * @param isUpdateModel if true, then isIn will give results 
     * @return true if object fits the node condition.
     */
    boolean isIn(CmdbLink anElement, CmdbClassModel classModel, boolean isUpdateModel);  
    
    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * tis metadata and it's instance data and return if it suit the node condition
     * @param anElement CmdbObject to be checked
     * @param classModel class model for this object
     * @return true if object fits the node condition.
     */
    boolean isIn(CmdbObject anElement, CmdbClassModel classModel);
    
    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * tis metadata and it's instance data and return if it suit the link condition
     * @param anElement CmdbLink to be checked
     * @param classModel class model for this object
     * @return true if object fits the node condition.
     */
    boolean isIn(CmdbLink anElement, CmdbClassModel classModel);  
     
    /**
     * Must implement a dynamic condition calculator.
     * This will act as cmdpatternElement i can get a pattern element and cross
     * this metadata and it's instance data and return if it suit the node condition
     * non definitely i can only say if its in the condition if i have all the properties
     * of the object. For instense when i only have the object ids i do not know it's
     * class therefoter i can not know if it satisfy it's condition.
     * @param anElement CmdbObject to be checked
     * @param classModel class model for this object
     * @param isUpdateModel if true, then isIn will give results 
     * @return ElementCondition.IN if object definitely fits the node condition,
     * ElementCondition.NOT_IN if object definitely will not fit the node condition,
     * ElementCondition.UNKNOWEN if we dont know(not enough information was given).
     */
    int isInPartial(CmdbObject anElement ,CmdbClassModel classModel, boolean isUpdateModel);
    
    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * this metadata and it's instance data and return if it suit the link condition
     * non definitely i can only say if its in the condition if i have all the properties
     * of the object. For instense when i only have the object ids i do not know it's
     * class therefoter i can not know if it satisfy it's condition.
     * @param anElement CmdbLink to be checked
     * @param classModel class model for this object
     * @param isUpdateModel if true, then isIn will give results 
     * @return ElementCondition.IN if object definitely fits the link condition,
     * ElementCondition.NOT_IN if object definitely will not fit the link condition,
     * ElementCondition.UNKNOWEN if we dont know(not enough information was given).
     */
    int isInPartial(CmdbLink anElement,CmdbClassModel classModel, boolean isUpdateModel);

    /**
     * Must implement a dynamic condition calculator.
     * This will act as cmdpatternElement i can get a pattern element and cross
     * this metadata and it's instance data and return if it suit the node condition
     * non definitely i can only say if its in the condition if i have all the properties
     * of the object. For instense when i only have the object ids i do not know it's
     * class therefoter i can not know if it satisfy it's condition.
     * @param anElement CmdbObject to be checked
     * @param classModel class model for this object
     * @return ElementCondition.IN if object definitely fits the node condition,
     * ElementCondition.NOT_IN if object definitely will not fit the node condition,
     * ElementCondition.UNKNOWEN if we dont know(not enough information was given).
     */
    int isInPartial(CmdbObject anElement, CmdbClassModel classModel);
    
    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * this metadata and it's instance data and return if it suit the link condition
     * non definitely i can only say if its in the condition if i have all the properties
     * of the object. For instense when i only have the object ids i do not know it's
     * class therefoter i can not know if it satisfy it's condition.
     * @param anElement CmdbLink to be checked
     * @param classModel class model for this object
     * @return ElementCondition.IN if object definitely fits the link condition,
     * ElementCondition.NOT_IN if object definitely will not fit the link condition,
     * ElementCondition.UNKNOWEN if we dont know(not enough information was given).
     */
    int isInPartial(CmdbLink anElement, CmdbClassModel classModel);

    /**
     * Validating the element
     * @param classModel class model for this object
     * @throws com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException
     * if validation fails
     */
    void validate(CmdbClassModel classModel) throws TqlValidationException;

    /**
     * @return true if there is a condition on any property, for example hosts with os_name='win'
     */
    boolean hasPropertiesCondition();

}
