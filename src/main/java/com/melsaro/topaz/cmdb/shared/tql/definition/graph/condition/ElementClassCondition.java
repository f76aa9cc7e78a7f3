package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This is an Interface for the part of an element's condition that is constraining the
 * allowed cmdb classes for that element. It will have a main field that will
 * contain the allowed class name. Derived flag will indicate that objects or
 * links with this type and all of their derived classes are allowed. It wil
 * also have an option of putting a constraint to the cmdb class by it's
 * physical table qualifier (like the Cmdb Object table qualifier and so on).
 */
public interface ElementClassCondition
{
	/**
	 * set the class name that is constraint
	 * @param aName
	 */
	void setClassName(String aName);

	/**
	 * set if this condition should deal with class and it's derived classes or
	 * just the class
	 * @param aIsDerived
	 */
	void setIsDerived(boolean aIsDerived);

	/**
	 * @return the class name constraint.
	 */
	String getClassName();

	/**
	 * @return if the condition should deal with derived classes of this one or
	 * just my class.
	 */
	boolean isDerived();

	/**
	 * return true if the given type is inside the condition's limited class.
	 * @param aType the name of the class that we want to compare
	 * @param aClassModel the cmdb class
	 */
	boolean isIn(String aType, CmdbClassModel aClassModel);

	/**
	 * @param aClassModel the cmdb class
	 * @return list of the class or the class an it's children if isDerived is
	 * true all of those classes conform to the constraint ex. if type is in an
	 * element condition is CmdbObject and derived is true the list will contain
	 * CmdbObject, fso , atlanta,cpu and so on. if type is CmdbObject and
	 * derived is false then the list will contain only "CmdbObject"
	 */
	ReadOnlyIterator getClassNames(CmdbClassModel aClassModel);

	/**
	 * @return the qulifier constraint for the cmdb class
	 */
	String getQulifierName();

	/**
	 * @return true if the qulifier constraint is in force.
	 */
	boolean hasQulifier();

	/**
	 * Validates the element class
	 * @throws com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException
	 * in case the class name or the qualifiers are not valid
	 */
	void validate(CmdbClassModel aClassModel) throws TqlValidationException;

	/**
	 * Separate from hasQulifier() and getQulifierName(), which cover the single table-qualifier
	 * constraint. This one reports whether any limitation qualifiers are present.
	 */
	boolean hasQualifiersLimitations();

	/**
	 * Iterates the limitation qualifiers that hasQualifiersLimitations() reports.
	 */
	ReadOnlyIterator getLimitationQualifiersIterator();
}
