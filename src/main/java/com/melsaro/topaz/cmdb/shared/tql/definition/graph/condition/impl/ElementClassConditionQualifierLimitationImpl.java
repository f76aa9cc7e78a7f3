/*
 * Narrows a class condition to classes that carry at least one of a fixed set of class qualifiers.
 * Matching runs the inherited class-name and derived-flag check first, then the qualifier test.
 * Listing class names works the other way round: it starts from the classes that carry each
 * limitation qualifier and keeps those that pass the inherited check. The qualifier set is given
 * to the constructor, must be non-null and non-empty, and takes part in equality and hashing.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ElementClassConditionQualifierLimitationImpl</code> is an <code>ElementClassConditionImpl</code>
 * that additionally limits the matching classes to those having one of the limitation qualifiers.
 */
public class ElementClassConditionQualifierLimitationImpl extends ElementClassConditionImpl implements ElementClassCondition
{
	/**
	 * Qualifiers of which a matching class must have at least one; stored once, through the
	 * validating setter.
	 */
	private CmdbClassQualifiers _limitationQualifiers;
	
	/**
	 * C'tor
	 * @param className 
	 * @param isDerived
	 * @param limitationQualifiers
	 */
	public ElementClassConditionQualifierLimitationImpl(String className, boolean isDerived, 
														CmdbClassQualifiers limitationQualifiers)
	{
		// The two-argument super constructor leaves the inherited qualifier name at its initial
		// empty value, so hasQulifier is false and base matching goes by class name and the
		// derived flag.
		super(className, isDerived);
		setLimitationQualifiers(limitationQualifiers);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#hasQualifiersLimitations()
	 */
	public boolean hasQualifiersLimitations()
	{
		return getLimitationQualifiers().getSize() > 0;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#getLimitationQualifiersIterator()
	 */
	public ReadOnlyIterator getLimitationQualifiersIterator()
	{
		if (hasQualifiersLimitations())
		{
			return getLimitationQualifiers().getIterator();
		}
		else
		{
			return EmptyIterator.getInstance();
		}
	}
	

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#isIn(java.lang.String, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public boolean isIn(String className, CmdbClassModel classModel)
	{
		// The base check returns false for names the model does not know, so
		// isMatchQualifiersLimitation only looks up classes that exist.
		boolean isMatchClassCondition = super.isIn(className, classModel);
		if (isMatchClassCondition)
		{
			return isMatchQualifiersLimitation(className, classModel);
		}
		else
		{
			return false;
		}
	}


	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#getClassNames(com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public ReadOnlyIterator getClassNames(CmdbClassModel classModel)
	{
		List classNamesList = new ArrayList();
		// Starts from the qualifiers rather than the class: with limitation {Q1}, every class
		// carrying Q1 is a candidate and is kept only if it passes the inherited check.
		ReadOnlyIterator iter = getLimitationQualifiersIterator();
		while (iter.hasNext())
		{
			CmdbClassQualifier classQualifier = (CmdbClassQualifier) iter.next();
			CmdbClasses potentialClasses = classModel.getClassesByQualifier(classQualifier.getName());
			addMatchClasses(potentialClasses, classModel, classNamesList);
		}
		// When no candidate passes, the shared empty iterator is returned instead of wrapping an
		// empty list.
		if (classNamesList.isEmpty())
		{
			return EmptyIterator.getInstance();
		}
		else
		{
			return new ReadOnlyIteratorImpl(classNamesList.iterator());
		}
	}

	/**
	 * Calls super.isIn and not this.isIn, because each candidate was found through a limitation
	 * qualifier and so already meets the limitation.
	 */
	private void addMatchClasses(CmdbClasses potentialClasses, CmdbClassModel classModel, List classNamesList)
	{
		ReadOnlyIterator potentialIter = potentialClasses.getIterator();
		while (potentialIter.hasNext())
		{
			CmdbClass potentialClass = (CmdbClass) potentialIter.next();
			if (super.isIn(potentialClass.getName(), classModel))
			{
				classNamesList.add(potentialClass.getName());
			}
		}
	}

	/**
	 * Returns true on the first limitation qualifier the class carries; if it carries none, the
	 * loop ends and the result is false.
	 */
	private boolean isMatchQualifiersLimitation(String className, CmdbClassModel classModel)
	{
		CmdbClass cmdbClass = classModel.getClass(className);
		ReadOnlyIterator iter = getLimitationQualifiersIterator();
		while (iter.hasNext())
		{
			CmdbClassQualifier limitationQualifer = (CmdbClassQualifier) iter.next();
			if (cmdbClass.getClassQualifiers().hasQualifier(limitationQualifer.getName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition#validate(com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public void validate(CmdbClassModel classModel) throws TqlValidationException
	{
		// Only the inherited checks run here; the limitation qualifiers are not checked against
		// the class model.
		super.validate(classModel);
	}
	
	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementClassConditionImpl#hashCode()
	 */
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// Folds the qualifier set's own hash into the base hash, using the same multiplier of 37
		// as the base.
		hashCode = hashCode * 37 + getLimitationQualifiers().hashCode();
		return hashCode;
	}
	
	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementClassConditionImpl#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o == null)
			return false;

		// The base equals already demands an ElementClassCondition with the same class name,
		// derived flag and qualifier name, so the cast below cannot fail.
		if (!super.equals(o))
			return false;

		ElementClassCondition other = (ElementClassCondition)o;
		// Compares limitation qualifiers as unordered collections, first by size and then by
		// containment, so {A,B} equals {B,A}. A plain ElementClassConditionImpl gives the empty
		// iterator, so its size differs and the result is false.
		List otherLimitationQualifiers = convertToList(other.getLimitationQualifiersIterator());
		if (getLimitationQualifiers().getSize() != otherLimitationQualifiers.size()) 
		{
			return false;
		}
		
		ReadOnlyIterator iter = getLimitationQualifiersIterator();
		while (iter.hasNext())
		{
			if (!otherLimitationQualifiers.contains(iter.next()))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads the iterator to its end, so the caller cannot read it again.
	 */
	private List convertToList(ReadOnlyIterator readOnlyIterator)
	{
		List list = new ArrayList();
		while (readOnlyIterator.hasNext())
		{
			list.add(readOnlyIterator.next());
		}
		return list;
	}

	private CmdbClassQualifiers getLimitationQualifiers()
	{
		return _limitationQualifiers;
	}
	
	private void setLimitationQualifiers(CmdbClassQualifiers limitationQualifiers)
	{
		// Rejecting null and empty sets means a newly built instance reports
		// hasQualifiersLimitations as true.
		if (limitationQualifiers == null)
		{
			throw new IllegalArgumentException("limitationQualifiers was null");
		}
		if (limitationQualifiers.getSize() == 0)
		{
			throw new IllegalArgumentException("limitationQualifiers was empty");
		}
		_limitationQualifiers = limitationQualifiers;
	}
	
}
