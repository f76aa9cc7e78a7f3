/*
 * Receives one callback per difference found between class models and applies the rules for
 * changes a user makes. Every callback except updateAttributeValueSize first counts the diff
 * through incrementDiffAmount. Some callbacks then throw ClassModelDiffValidationException when
 * the affected element is factory-defined or its default value fails validation. Several hand the
 * change to a shared base-class check such as checkRemoveClass or checkRemoveTypeDef. Display
 * names, descriptions, method details, most qualifier additions and enum or list additions are
 * only counted. Because counting comes first, a rejected change has already been counted when the
 * exception leaves.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

class UserInitiateModelChangesValidatorImpl extends AbstractClassModelValidatorSubscriber
{
	/**
	 * Builds the validator from a class model alone; no subsystem manager is passed to the base.
	 */
	public UserInitiateModelChangesValidatorImpl(CmdbClassModel classModel)
	{
		super(classModel);
	}

	public UserInitiateModelChangesValidatorImpl(SubsystemManager subsystemManager, CmdbClassModel classModel)
	{
		super(subsystemManager, classModel);
	}
	

	public void addClass(CmdbClass cmdbClass)
	{
		incrementDiffAmount();
		// No factory rule applies to additions; validation is left entirely to the base check.
		checkAddClass(cmdbClass);
	}

	public void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();
		checkAddAttribute(cmdbClass, cmdbAttribute);
	}
	
	public void removeClass(CmdbClass cmdbClass)
	{
		incrementDiffAmount();
		
		// The factory test comes before checkRemoveClass, so the base check never runs for a
		// factory class.
		if (isFactory(cmdbClass))
			throw new ClassModelDiffValidationException("User can't remove factory class", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);

		checkRemoveClass(cmdbClass);
	}
	
	public void removeAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();
		
		if (isFactory(cmdbAttribute))
			throw new ClassModelDiffValidationException("User can't remove factory attribute", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);

		// The base check takes the attribute first and the class second, the reverse of this
		// callback's parameters.
		checkRemoveAttribute(cmdbAttribute, cmdbClass);
	}

	
	public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		incrementDiffAmount();
		
		// Validates the override's resolved default value in the context of its class; a false
		// result rejects the change with ACTION_NOT_ALLOWED.
		if (!checkAttributeDefaultValueValidity(cmdbClass,cmdbAttributeOverride, cmdbAttributeOverride.getResolvedDefaultValue()))
			throw new ClassModelDiffValidationException("Factory can't update default value [" + cmdbAttributeOverride.getName() + "] with default value size greater than attribute size", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	}
	
	public void updateClassDisplayName(CmdbClass cmdbClass)
	{
		incrementDiffAmount();
	}
	
	public void updateClassDescription(CmdbClass cmdbClass)
	{
		incrementDiffAmount();
	}
	
	public void updateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();
	}
	
	public void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		// Delegates to the base implementation and then to doUpdateAttributeValueSize, and is the
		// only callback here that does not call incrementDiffAmount itself.
		super.updateAttributeValueSize(cmdbClass, cmdbAttribute);
		doUpdateAttributeValueSize(cmdbClass, cmdbAttribute);
	}
	
	public void updateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();
	}
	
	public void updateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();

		// Single-argument variant of the default-value check, applied to the attribute alone
		// without its class.
		if (!checkAttributeDefaultValueValidity(cmdbAttribute))
			throw new ClassModelDiffValidationException("Factory can't update default value [" + cmdbAttribute.getName() + "] with default value size greater than attribute size", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	}
	
	public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
	}
	
	public void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
	}
	
	public void updateMethodType(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
	}
	
	public void updateMethodParams(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
	}
	
	public void updateMethodCommand(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
	}

	public void removeAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		incrementDiffAmount();
		
		// The same factory rule guards full and partial override removal, but each then runs a
		// different base check.
		if (isFactory(cmdbAttributeOverride))
			throw new ClassModelDiffValidationException("User can't remove factory attribute override", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		
		checkRemoveAttributeOverride(cmdbAttributeOverride, cmdbClass);
	}
	
	public void removeAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		incrementDiffAmount();
		
		if (isFactory(cmdbAttributeOverride))
			throw new ClassModelDiffValidationException("User can't remove factory attribute override", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	
		checkRemoveAttributePartiallyOverride(cmdbAttributeOverride,cmdbClass);
	}

	public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
		
		// After the factory test, no base check follows, so a non-factory method removal is
		// accepted once counted.
		if (isFactory(cmdbMethod))
			throw new ClassModelDiffValidationException("User can't remove factory method", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);

	}
	
	public void removeValidLink(CmdbValidLink cmdbValidLink)
	{
		incrementDiffAmount();
		
		// Like removeMethod, only the factory test applies; nothing further is checked for a
		// non-factory valid link.
		if (isFactory(cmdbValidLink))
			throw new ClassModelDiffValidationException("User can't remove factory valid link", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);

	}

	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier)
	{
		incrementDiffAmount();
	}
	
	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier)
	{
		incrementDiffAmount();
		
		// The only qualifier addition that can be rejected, and the only rejection here that uses
		// ACTION_NOT_DEFINED instead of ACTION_NOT_ALLOWED.
		if (isFactory(methodQualifier))
			throw new ClassModelDiffValidationException("User can't add factory method qualifier", ClassModelDiffValidationException.ACTION_NOT_DEFINED);

	}

	public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier)
	{
		incrementDiffAmount();
	}

	public void removeTypeDef(CmdbTypeDef typeDef)
	{
		incrementDiffAmount();
		
		// A factory typedef is rejected before checkRemoveTypeDef, so only non-factory typedefs
		// reach the base usage check.
		if (isFactory(typeDef))
			throw new ClassModelDiffValidationException("User can't remove factory typedef", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);

		checkRemoveTypeDef(typeDef);
	}
	
	public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
	{ 
		incrementDiffAmount();
		
		// Only factory entries are protected; removing an entry that is not factory-defined is
		// counted and accepted.
		if (isFactory(enumEntry))
			throw new ClassModelDiffValidationException("User can't remove factory enum entry", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	}
	
	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry)
	{
		incrementDiffAmount();
		
		// Same rule as enum entries: a factory list entry blocks the removal, any other entry
		// passes.
		if (isFactory(listEntry))
			throw new ClassModelDiffValidationException("User can't remove factory list entry", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	}
	
	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
	{ 
		// Additions to an enum or list are never rejected here; they only add to the diff count.
		incrementDiffAmount();
	}
	
	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry)
	{
		incrementDiffAmount();
	}
}
