package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.MarkUpElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Base for node and link conditions. The class condition is mandatory. A null ids or properties
 * condition means that part adds no constraint. Subclasses supply getPropertiesCondition(), and
 * all checks read the properties through that getter rather than the field.
 */
public abstract class AbstractElementConditionImpl extends CmdbBean implements ElementCondition
{

    /**
     * the class condition constraints of the element.
     */
    protected ElementClassCondition _classCondition;

    /**
     * the ids condition constraints of the element.
     */
    protected ElementIdsCondition _idsCondition;

    /**
     * the properties condition constraints of the element.
     */
    protected MarkUpElementPropertiesCondition _propertiesCondition;



    /**
    * builds an element condition with only the class properties.
    * @param aClassCondition the class constraint.
    */
    public AbstractElementConditionImpl(ElementClassCondition aClassCondition) throws TqlException
    {
       // With no properties and no ids condition, only the class constraint is checked.
       this(aClassCondition, null, null);
    }

    /**
     * builds an element condition with class and properties condition.
     * @param aClassCondition  class constraint.
     * @param aProrertiesCondition properties on top of class.
     */
    public AbstractElementConditionImpl(ElementClassCondition aClassCondition, MarkUpElementPropertiesCondition aProrertiesCondition) throws TqlException
    {
        this(aClassCondition, aProrertiesCondition, null);
    }

    /**
     * builds an element condition with class , properties condition and ids condition.
     * @param aClassCondition  class constraint.
     * @param aProrertiesCondition properties on top of class.
     * @param aIdsCondition ids constraint.
     */
    public AbstractElementConditionImpl(ElementClassCondition aClassCondition, MarkUpElementPropertiesCondition aProrertiesCondition, ElementIdsCondition aIdsCondition) throws TqlException
    {
        // Runs first and throws on null, so a missing class condition fails construction before
        // the other parts are set.
        setClassCondition(aClassCondition);
        setPropertiesCondition(aProrertiesCondition);
        setIdsCondition(aIdsCondition);
    }

    /**
     * @param aClassCondition set the class constraint
     */
    public void setClassCondition(ElementClassCondition aClassCondition)
    {
        // Every check, toString, equals and hashCode call getClassCondition() without a null test,
        // so null is refused here.
        if (aClassCondition == null)
        {
            throw new IllegalArgumentException("cant set class condition to null!");
        }
        this._classCondition = aClassCondition;
    }

    /**
     * @return the class condition constraints of the element.
     */
    public ElementClassCondition getClassCondition()
    {
        return this._classCondition;
    }

    /**
     * @param aIdsCondition set the ids constraint
     */
    public void setIdsCondition(ElementIdsCondition aIdsCondition)
    {
        // Null is accepted and means no ids constraint.
        this._idsCondition = aIdsCondition;
    }

    /**
     * @return the ids condition constraints of the element.
     */
    public ElementIdsCondition getIdsCondition()
    {
        return this._idsCondition;
    }

    /**
     * @param aPropertiesCondition setting the properties force.
     */
    protected void setPropertiesCondition(MarkUpElementPropertiesCondition aPropertiesCondition) throws TqlException
    {
        // Null is accepted and means no properties constraint. The reference is stored as given.
        _propertiesCondition = aPropertiesCondition;
    }

    /**
     * Returns the MarkUp type that setPropertiesCondition takes. clone uses it, because the
     * abstract getter returns a different type.
     */
    protected MarkUpElementPropertiesCondition getMPropertiesCondition()
    {
        return _propertiesCondition;
    }

    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * tis metadata and it's instance data and return if it suit the node condition
     * @param aElement CmdbObject to be checked
     *  @param classModel class model for this object
     * @param isUpdateModel if true, then isIn will give results
     * @return true if object fits the node condition.
     */
    public boolean isIn(CmdbObject aElement, CmdbClassModel classModel, boolean isUpdateModel)
    {
        // Objects pass their id, so the ids condition applies to them.
        return isIn(aElement.getID(), aElement.getType(), aElement.getPropertiesIterator(), classModel, isUpdateModel);
    }
    
    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * tis metadata and it's instance data and return if it suit the node condition
     * @param aElement CmdbObject to be checked
     *  @param classModel class model for this object
     * @return true if object fits the node condition.
     */
    public boolean isIn(CmdbObject aElement, CmdbClassModel classModel)
    {
        // Defaults isUpdateModel to false.
        return isIn(aElement, classModel, false);
    }

    /**
     * Must implement a dynamic condition calculator.
     * This will act as cmdpatternElement i can get a pattern element and cross
     * this metadata and it's instance data and return if it suit the node condition
     * non definitely i can only say if its in the condition if i have all the properties
     * of the object. For instense when i only have the object ids i do not know it's
     * class therefoter i can not know if it satisfy it's condition.
     * @param aElement CmdbObject to be checked
     * @param classModel class model for this object
     * @param isUpdateModel if true, then isIn will give results
     * @return ElementCondition.IN if object definitely fits the node condition,
     * ElementCondition.NOT_IN if object definitely will not fit the node condition,
     * ElementCondition.UNKNOWEN if we dont know(not enough information was given).
     */
    public int isInPartial(CmdbObject aElement, CmdbClassModel classModel, boolean isUpdateModel)
    {

        //check only the type for a first classifieng
        if (!isInTypeAndId(aElement.getID(), aElement.getType(), classModel))
            return ElementCondition.NOT_IN;

        //no properties so class relevance is the only one
        if (this.getPropertiesCondition() == null)
        {
            // With no properties condition, a type and id match is final. This path never yields
            // UNKNOWEN.
            return ElementCondition.IN;
        }
        else
        {
            //find the wright class;
            CmdbClass definitClass = classModel.getClass(
                this.getClassCondition().getClassName());
            // Properties are checked against the class named in the class condition, not against
            // aElement.getType(). With a derived class condition, a derived-type element is judged
            // by the base class definition.
            return this.getPropertiesCondition().isInPartial(
                aElement.getPropertiesIterator(),
                definitClass, isUpdateModel);
        }
    }

    /**
     * Null means no properties constraint. With a non-null result, isIn and isInPartial call
     * classModel.getClass on the condition's class name.
     */
    public abstract ElementPropertiesCondition getPropertiesCondition()
        ;


    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * tis metadata and it's instance data and return if it suit the link condition
     * @param aElement CmdbLink to be checked
     * @param classModel class model for this object
     * @return true if object fits the node condition.
     */
    public boolean isIn(CmdbLink aElement, CmdbClassModel classModel)
    {
        // Defaults isUpdateModel to false.
        return isIn(aElement, classModel, false);
    }
    
    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * tis metadata and it's instance data and return if it suit the link condition
     * @param aElement CmdbLink to be checked
     * @param classModel class model for this object
     * @param isUpdateModel if true, then isIn will give results
     * @return true if object fits the node condition.
     */
    public boolean isIn(CmdbLink aElement, CmdbClassModel classModel, boolean isUpdateModel)
    {
        // Links pass a null id, so isInTypeAndId never consults the ids condition for a link.
        return isIn(null, aElement.getType(), aElement.getPropertiesIterator(), classModel, isUpdateModel);
    }

    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * this metadata and it's instance data and return if it suit the link condition
     * non definitely i can only say if its in the condition if i have all the properties
     * of the object. For instense when i only have the object ids i do not know it's
     * class therefoter i can not know if it satisfy it's condition.
     * @param aElement CmdbLink to be checked
     * @param classModel class model for this object
     * @return ElementCondition.IN if object definitely fits the link condition,
     * ElementCondition.NOT_IN if object definitely will not fit the link condition,
     * ElementCondition.UNKNOWEN if we dont know(not enough information was given).
     */
    public int isInPartial(CmdbLink aElement,CmdbClassModel classModel)
    {
        // Defaults isUpdateModel to false.
        return isInPartial(aElement, classModel, false);
    }
    
    /**
     * Must implement a dynamic condition calculator.
     * This will act as cmdpatternElement i can get a pattern element and cross
     * this metadata and it's instance data and return if it suit the node condition
     * non definitely i can only say if its in the condition if i have all the properties
     * of the object. For instense when i only have the object ids i do not know it's
     * class therefoter i can not know if it satisfy it's condition.
     * @param aElement CmdbObject to be checked
     * @param classModel class model for this object
     * @return ElementCondition.IN if object definitely fits the node condition,
     * ElementCondition.NOT_IN if object definitely will not fit the node condition,
     * ElementCondition.UNKNOWEN if we dont know(not enough information was given).
     */
    public int isInPartial(CmdbObject aElement, CmdbClassModel classModel)
    {
        // Defaults isUpdateModel to false.
        return isInPartial(aElement, classModel, false);
    }   

    /**
     * Must implement a dynamic condition calculator.
     * this will act as cmdpatternElement i can get a pattern element and cross
     * this metadata and it's instance data and return if it suit the link condition
     * non definitely i can only say if its in the condition if i have all the properties
     * of the object. For instense when i only have the object ids i do not know it's
     * class therefoter i can not know if it satisfy it's condition.
     * @param aElement CmdbLink to be checked
     * @param classModel class model for this object
     * @param isUpdateModel if true, then isIn will give results
     * @return ElementCondition.IN if object definitely fits the link condition,
     * ElementCondition.NOT_IN if object definitely will not fit the link condition,
     * ElementCondition.UNKNOWEN if we dont know(not enough information was given).
     */
    public int isInPartial(CmdbLink aElement,CmdbClassModel classModel, boolean isUpdateModel)
    {

        //check only the type for a first classifieng
        if (!isInTypeAndId(null, aElement.getType(), classModel))
            return ElementCondition.NOT_IN;

        //no properties so class relevance is the only one
        if (this.getPropertiesCondition() == null)
        {
            return ElementCondition.IN;
        }
        else
        {
            //find the wright class;
            CmdbClass definitClass = classModel.getClass(
                this.getClassCondition().getClassName());
            // As for objects, the properties are checked against the condition's class, not the
            // link's own type.
            return this.getPropertiesCondition().isInPartial
                (aElement.getPropertiesIterator(),
                    definitClass, isUpdateModel);
        }
    }

    /**
     * Must implement a of the isIn function.
     * this will act as cmdpatternElement i can get a pattern element metadata
     * and it's instance data, do necessary pre stage and call the functoin to
     * return if it suit the node condition.
     * @param anId CmdbObject Id to be checked
     * @param aTyped the type of the object
     * @param aProperties the properties
     * @param classModel class model for this object
     * @param isUpdateModel if true, then isIn will give results
     * @return true if object fits the node condition.
     */
    public boolean isIn(CmdbObjectID anId, String aTyped,
        ReadOnlyIterator aProperties, CmdbClassModel classModel, boolean isUpdateModel)
    {
        // check first of Objects Type and Objects id
        if (!isInTypeAndId(anId, aTyped, classModel)) return false;

        // A present properties condition with zero elements still goes through its isIn below.
        // Only null skips it.
        if (getPropertiesCondition() == null)  return true;
        else
        {
            CmdbClass existentCmdbClass = classModel.getClass(
                this.getClassCondition().getClassName());

            return getPropertiesCondition().isIn(aProperties,
                          existentCmdbClass, isUpdateModel);
        }
    }

    /**
     * this function checks only the type and ids of the object
     * @param anId CmdbObject Id to be checked
     * @param aTyped the type of the object
     * @return  true if object fits the node condition.
     */
    protected boolean isInTypeAndId(CmdbObjectID anId, String aTyped, CmdbClassModel classModel)
    {
        // The class check comes first. A type outside the class returns false before the ids
        // condition is looked at.
        if (!this.getClassCondition().isIn(aTyped, classModel))
            return false;

        //check if the given object follows the ids condition
        if( getIdsCondition() != null && anId != null )
            if( !getIdsCondition().isIn(anId) )
                return false;

        // The ids test is skipped when there is no ids condition or the id is null, as for links.
        return true;
    }

    /**
     * print this element condition
     * @return the string of print
     */
    public String toString()
    {
        // The layout is class condition, then ids, then properties. getDigest hashes this exact
        // text, so any change to the format changes every digest.
        StringBuffer buf = new StringBuffer();
        buf.append( getClassCondition().toString() );
        if( getIdsCondition() != null )
        {
            // isIdsOfCmdbObjects() chooses between object ids and link ids. Only one of the two is
            // printed.
            if( getIdsCondition().isIdsOfCmdbObjects() )
            {
                buf.append( "Object ids:" + getIdsCondition().getIds().toString() );
            }
            else
            {
                buf.append( "Link ids:" + getIdsCondition().getLinkIds().toString() );
            }
        }
        if( getPropertiesCondition() != null )
        {
            buf.append( " properties:" + getPropertiesCondition() );
        }

        return buf.toString();
    }

    public CmdbDigest getDigest(){
        // Two conditions with equal toString text get the same digest.
        return CmdbDigestFactory.generateDigest(toString());
    }

    /**
     * @return a clone copy of this element condition.
     */
    protected Object clone() throws CloneNotSupportedException
    {
        // super.clone() copies the field references, so the copy shares the same class, ids and
        // properties condition instances as this one.
        AbstractElementConditionImpl condition = (AbstractElementConditionImpl) super.clone();
        condition.setClassCondition(this.getClassCondition());
        if( getIdsCondition() != null )
        	condition.setIdsCondition( getIdsCondition() );
        // Uses getMPropertiesCondition() because setPropertiesCondition takes the MarkUp type, not
        // the ElementPropertiesCondition that getPropertiesCondition() returns.
        if (getPropertiesCondition() != null)
          condition.setPropertiesCondition(getMPropertiesCondition());

        return condition;
    }

    /**
     * Validating the element
     * @param classModel class model for this object
     * @throws TqlValidationException if validation fails
     */
    public void validate(CmdbClassModel classModel) throws TqlValidationException
    {
        // The class condition is validated before the properties that depend on its class name.
        getClassCondition().validate(classModel);
        ElementPropertiesCondition propertiesCondition = getPropertiesCondition();
        if (propertiesCondition != null)
            propertiesCondition.validate(classModel, getClassCondition().getClassName());


    }

    /**
     * @param o object to be compared
     * @return true if all the elements of this condition are equal to "o"
     */
    public boolean equals(Object o)
    {
        if( this == o )
            return true;
        if( o == null )
            return false;
        // Accepts any ElementCondition, not only this class, and compares through the interface
        // getters.
        if( !(o instanceof ElementCondition) )
            return false;

        ElementCondition elementCondition = (ElementCondition)o;

        if( !elementCondition.getClassCondition().equals(this.getClassCondition()) )
            return false;
        // A null part on one side and a non-null part on the other makes the two unequal. Two
        // nulls count as equal.
        if( (elementCondition.getIdsCondition() == null && this.getIdsCondition() != null) ||
           (elementCondition.getIdsCondition() != null && this.getIdsCondition() == null) )
            return false;
        if( this.getIdsCondition() != null && !elementCondition.getIdsCondition().equals(this.getIdsCondition()) )
            return false;
        if( (elementCondition.getPropertiesCondition() == null && this.getPropertiesCondition() != null) ||
           (elementCondition.getPropertiesCondition() != null && this.getPropertiesCondition() == null) )
            return false;
        if( this.getPropertiesCondition() != null && !elementCondition.getPropertiesCondition().equals(this.getPropertiesCondition()) )
            return false;

        return true;
    }

    /**
     * @return hash code built from the class, ids and properties conditions
     */
    public int hashCode()
    {
        // Uses the same three parts as equals, with 0 for a null part. With no ids and no
        // properties and a class hash of 0: ((17*37)*37)*37 = 861101.
        int result = 17;
        result = 37*result + this.getClassCondition().hashCode();
        result = 37*result + (this.getIdsCondition() == null? 0 : this.getIdsCondition().hashCode());
        result = 37*result + (this.getPropertiesCondition() == null? 0 : this.getPropertiesCondition().hashCode());
        return result;
    }

    /**
     * A properties condition that exists but has zero elements counts as none.
     */
    public boolean hasPropertiesCondition()
     {
         if( getPropertiesCondition() == null )
                return false;
         if( getPropertiesCondition().getNumberOfElements() == 0 )
            return false;

         return true;

     }
}
