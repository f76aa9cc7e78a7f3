package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * Implementation for ElementClassCondition.
 */
class ElementClassConditionImpl extends CmdbBean implements ElementClassCondition
{
	//class name
	protected String _class;
	
	//if the class is derived.
	protected boolean _isDerived;
	
	/**
	 * An empty string means "no qualifier"; hasQulifier tests only the length.
	 */
	protected String _qulifierName = "";

	/**
	 * Class Constructor.
	 * @param className - class name
	 * @throws IllegalArgumentException in case of illegal values
	 */
	ElementClassConditionImpl(String className, boolean isDerived)
	{
		//set the class name
		setClassName(className);
		//set the derived
		setIsDerived(isDerived);
	}

	/**
	 * Class Constructor.
	 * @param quliferName - qualifier name
	 * @throws IllegalArgumentException in case of illegal values
	 */
	ElementClassConditionImpl(String quliferName)
	{
		// A qualifier condition is anchored on "object", derived. Matching is then done by
		// qualifier alone, because isIn skips the descendant test when a qualifier is set.
		// validate still requires "object" to exist in the model.
		this("object", true);

		setQulifierName(quliferName);

	}


	/**
	 * set the class name.
	 * @param className -class name
	 * @throws IllegalArgumentException in case of illegal values
	 */
	public void setClassName(String className)
	{
		if (className == null)
			throw new IllegalArgumentException("can't set class to null!");

		this._class = className;
	}

	/**
	  * set the is derived flag
	  * @param isDerived - true if the class is derived
	  */
	 public void setIsDerived(boolean isDerived)
	 {
		 this._isDerived = isDerived;
	 }

	/**
	 * Get the class name.
	 * @return the class name
	 */
	public String getClassName()
	{
		return _class;
	}

	/**
	 * Check if it is derived
	 * @return true if it is
	 */
	 public boolean isDerived()
	 {
		 return _isDerived;
	 }

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#isIn(java.lang.String, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public boolean isIn(String className, CmdbClassModel model)
	{
		// A class missing from the model never matches, even when its name equals this condition's
		// class.
		CmdbClass cmdbClass = model.getClass(className);
		if (cmdbClass == null)
			return false;

		//check if the class is in the class hierarchy
		if (className.equals(this.getClassName()))
			return true;

		// The descendant test only applies when the condition is derived and has no qualifier.
		if (isDerived() && !hasQulifier())
		{
			if (model.isDescendant(this.getClassName(), className))
				return true;
		}

		// With a qualifier, the candidate class matches when it carries that qualifier itself.
		if(hasQulifier() && model.getClass(className).hasQualifier(this.getQulifierName()))
			return true;

		return false;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#getClassNames(com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public ReadOnlyIterator getClassNames(CmdbClassModel model)
	{
		
		// Without a qualifier, only the class name itself is returned, even for a derived
		// condition.
		if(!hasQulifier())
		{
		
			ArrayList list = new ArrayList(1);
			list.add(getClassName());
			return new ReadOnlyIteratorImpl(list.iterator());
		}
		else
		{
			//return class iterator by qualifier
			CmdbClasses classes = model.getClassesByQualifier(getQulifierName());
			if(classes != null && classes.getSize() != 0)
			{
				ReadOnlyIterator itr = classes.getIterator();
				ArrayList list = new ArrayList();
				while(itr.hasNext())
				{
					CmdbClass cmdbClass = (CmdbClass)itr.next();
					list.add(cmdbClass.getName());
				}
				return new ReadOnlyIteratorImpl(list.iterator());
			}
			else
			{
				//invalid qulifier
				throw new TqlException("Qulifier:" + getQulifierName() + " is not found in classes!");
				
			}
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("class name:");
		buffer.append(getClassName());
		buffer.append(" is_derived:");
		buffer.append(isDerived());
		buffer.append(" qulifier:");
		buffer.append(getQulifierName());
		return buffer.toString();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o == null)
			return false;

		// Any ElementClassCondition can be equal, subclasses included. Limitation qualifiers are
		// not compared here.
		if (!(o instanceof ElementClassCondition))
			return false;

		ElementClassCondition other = (ElementClassCondition)o;
		if (!other.getClassName().equals(this.getClassName()))
			return false;

		if (other.isDerived() != isDerived())
			return false;

		if(!other.getQulifierName().equals(getQulifierName()))
			return false;

		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Combines the same three fields that equals compares, with the 17/37 scheme.
		int result = 17;
		result = 37 * result + getClassName().hashCode();
		result = 37 * result + (isDerived() ? 1 : 0);
		result = 37 * result + (getQulifierName() == null ? 0 : getQulifierName().hashCode());
		return result;
	}

	/**
	 * Not used in TQL.
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#getDigest()
	 */
	public CmdbDigest getDigest()
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#validate(com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public void validate(CmdbClassModel classModel) throws TqlValidationException
	{
		//validate class name is in class model
		if (classModel.getClass(getClassName()) == null)
			throw new TqlValidationException("Class: " + getClassName() + " dosn't exsits in class model!", ErrorCode.CLASS_NOT_IN_CLASS_MODEL);

		//validate qulifier exsits in classes
		if (hasQulifier())
		{
			CmdbClasses classes = classModel.getClassesByQualifier(getQulifierName());
			if (classes == null || classes.getSize() == 0)
				throw new TqlValidationException("Qulifier:" + getQulifierName() + " is not found in classes!", ErrorCode.CLASS_QULIFIER_NOT_IN_CLASSES);
		}

	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#hasQualifiersLimitations()
	 */
	public boolean hasQualifiersLimitations()
	{
		return false;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#getLimitationQualifiersIterator()
	 */
	public ReadOnlyIterator getLimitationQualifiersIterator()
	{
		return EmptyIterator.getInstance();
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#hasQulifier()
	 */
	public boolean hasQulifier()
	{
		 return getQulifierName().length() != 0;
	}

	protected void setQulifierName(String qulifierName)
	{
		if(qulifierName == null)
			throw new IllegalArgumentException("can't set qulifier to null!");

		_qulifierName = qulifierName;
	}

	public String getQulifierName()
	{

		return _qulifierName;
	}


}
