/*
 * Decides whether a proposed class model change is allowed by running it through a validator
 * listener built for the current class model. A single atomic diff is executed directly against
 * that listener. A whole class is first turned into diffs and then published: an add-class diff
 * when no class of that name exists, or the diff against the stored class otherwise. An attribute
 * is checked by building a modifiable class from the stored one, swapping the attribute in and
 * validating that class. Success is VALID, while a ClassModelDiffValidationException becomes
 * ActionValidity code 2 if any constraint code is non-recoverable, or 3 if none is.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ActionValidity;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ClassModelDiffActionsValidator;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl.ClassModelChangesValidatorFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ClassModelDiffActionsValidatorImpl implements 
		ClassModelDiffActionsValidator {
	/**
	 * Read only to look up stored classes by name; the setter guarantees it is never null.
	 */
	private CmdbClassModel _classModel;

	/**
	 * Listener that receives diffs during validation. It signals a broken constraint by throwing
	 * ClassModelDiffValidationException, which isAtomicDiffValid and isClassValid catch.
	 */
	private CmdbChangeListenerFineGrained _validatorSubscriber;
	
	private static Log _logger = LogFactory.getEasyLog(ClassModelDiffActionsValidatorImpl.class);


	/**
	 * The model setter runs first, so a null model fails with IllegalArgumentException before the
	 * factory is asked to build a listener from it.
	 */
	ClassModelDiffActionsValidatorImpl(final CmdbClassModel classModel) {
		setClassModel(classModel);
		setValidatorSubscriber(ClassModelChangesValidatorFactory
				.createUserInitiatorValidator(classModel));
	}



	/**
	 * Returns VALID when executing the diff against the listener throws nothing; otherwise the
	 * exception's constraint codes pick the result.
	 */
	public ActionValidity isAtomicDiffValid(ClassModelAtomicDiff atomicDiff) {
		ActionValidity validity=null;
		try{
			validateDiff(atomicDiff);
			validity = ActionValidity.VALID;
		}
		catch(ClassModelDiffValidationException e)
		{
			validity = determineActionValidity(e);
		}
		if(_logger.isDebugEnabled())
		{
			_logger.debug("Validate Diff: " + atomicDiff + "Return: " + validity);
		}
		return validity;
	}

	/**
	 * Any non recoverable constraint code makes the action invalid (2);
	 * otherwise the action is invalid but recoverable (3).
	 */
	private ActionValidity determineActionValidity(ClassModelDiffValidationException e) {
		// Scans the codes in order and returns on the first non-recoverable one. For example, [a
		// recoverable code, ACTION_NOT_DEFINED] yields a validity built with 2, and an empty code
		// list falls through to 3.
		ReadOnlyIterator iter = e.getConstraintsCodes().getIterator();
		while(iter.hasNext())
		{
			ClassModelDiffConstraintCode constraintCode = (ClassModelDiffConstraintCode)iter.next();
		
			if(!isRecoverable(constraintCode))
			{
				return ClassModelDiffActionsValidatorFactory.createActionValidity(2,e.getConstraintsCodes());
			}
			
		}
		return ClassModelDiffActionsValidatorFactory.createActionValidity(3,
                									e.getConstraintsCodes());
	}

	public ActionValidity isClassValid(CmdbClass cmdbClass) {
		ClassModelDiffs diffs = null;
		if(_logger.isDebugEnabled())
		{
			_logger.debug("Validate class ["+cmdbClass.toString()+ "]");
		}
		// A name the model does not know yet is treated as a new class, so the candidate is
		// validated as a single add-class diff.
		if(getClassModel().getClass(cmdbClass.getName())==null)
		{
			ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddClass(cmdbClass);
			diffs = ClassModelAtomicDiffFactory.createDiffs();
			diffs.add(atomicDiff);
		}
		else
		{
			// For a known name, the stored class is the old side and the candidate is the new side
			// of the comparison.
			ClassDiffTool classDiffTool=ClassModelDiffToolFactory.createClassDiffTool();
			CmdbClass oldClass = getClassModel().getClass(cmdbClass.getName());
			diffs = classDiffTool.findDiff(oldClass,cmdbClass);
		}
		ActionValidity validity=null;
		try{
			if(_logger.isDebugEnabled())
			{
				// Diffs are walked for logging only when debug output is on.
				logDiffs(diffs);
			}
			validateDiffs(diffs);
			validity = ActionValidity.VALID;
		}
		catch(ClassModelDiffValidationException e)
		{
			if(_logger.isDebugEnabled())
			{
				_logger.debug("Validation failed with this constraints: Message ["+e.getMessage()+"]");
				// Logs each constraint code before the codes are mapped to a validity below.
				ReadOnlyIterator iter = e.getConstraintsCodes().getIterator();
				while(iter.hasNext())
				{
					_logger.debug(iter.next());
				}
			}
			validity = determineActionValidity(e);
		}
		if(_logger.isDebugEnabled())
		{
			_logger.debug("Validate class Return: " + validity);
		}
	
		return validity;
	}

	private void logDiffs(ClassModelDiffs diffs) {
		// A null diff set logs nothing at all, while an empty one logs a single line saying so.
		if(diffs!=null)
		{
			ReadOnlyIterator iter = diffs.getChangesIterator();
			if(!iter.hasNext())
			{
				_logger.debug("There are no diffs in this update");	
			}
			else
			{
				_logger.debug("*******************************Diffs:");
				while(iter.hasNext())
				{
					ClassModelAtomicDiff atomicDiff = (ClassModelAtomicDiff)iter.next();
					_logger.debug(atomicDiff.toString());
				}
				_logger.debug("*******************************");
			}
		}
	}

	public ActionValidity isAttributeValid(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {
			
		if(_logger.isDebugEnabled())
		{
			_logger.debug("Validate attribute: Class ["+cmdbClass+ "] Attribute ["+cmdbAttribute+"]");
		}
		ActionValidity validity=null;
		// A class not yet in the model makes any attribute valid without running a check.
		if(getClassModel().getClass(cmdbClass.getName())==null)
		{
			validity =ActionValidity.VALID;
		}
		else
		{
			CmdbClass originalClass = getClassModel().getClass(cmdbClass.getName());
			// The candidate class is built from the stored one, given the new attribute and then
			// validated whole. The attribute change therefore shows up as diffs against the stored
			// class.
			CmdbModifiableClass modifiableClass = CmdbClassFactory
					.createClass(originalClass);
			replaceAttribute(modifiableClass, cmdbAttribute);
			validity = isClassValid(modifiableClass);
		}
		if(_logger.isDebugEnabled())
		{
			_logger.debug("Validate attribute Return: " + validity);
		}
		return validity;
	}

	/**
	 * Checks the class's attributes, then its attribute overrides, then getAllAttributes, and the
	 * first match decides. For example, a name found only by getAllAttributes becomes a new
	 * override built from the attribute, and a name found nowhere is added as a plain attribute.
	 */
	private void replaceAttribute(CmdbModifiableClass modifiableClass,
			CmdbAttribute cmdbAttribute) {
		if(modifiableClass.getClassAttributes().hasAttribute(cmdbAttribute.getName()))
		{
			modifiableClass.removeAttribute(cmdbAttribute.getName());
			modifiableClass.addAttribute(cmdbAttribute);
		}
		else
		{
			if(modifiableClass.getAllAttributeOverrides().hasAttributeOverride(cmdbAttribute.getName()))
			{
				modifiableClass.removeAttributeOverride(cmdbAttribute.getName());
				modifiableClass.addAttributeOverride(cmdbAttribute);
			}
			else
			{
				if(modifiableClass.getAllAttributes().hasAttribute(cmdbAttribute.getName()))
				{
					CmdbAttributeOverride attributeOverride = toAttributeOverride(cmdbAttribute);
					modifiableClass.addAttributeOverride(attributeOverride);
				}
				else
				{
					modifiableClass.addAttribute(cmdbAttribute);
				}
			}
		}
	}

	private CmdbAttributeOverride toAttributeOverride(
			CmdbAttribute cmdbAttribute) {
		// Qualifiers are copied one by one onto the new override after it is created from the
		// attribute.
		CmdbModifiableAttributeOverride attributeOverride = CmdbAttributeFactory.createAttributeOverride(cmdbAttribute);
		ReadOnlyIterator iter = cmdbAttribute.getQualifiers().getIterator();
		while(iter.hasNext())
		{
			attributeOverride.addQualifier((CmdbAttributeQualifier)iter.next());
		}
		return attributeOverride;	
	
	}

	private void validateDiffs(ClassModelDiffs diffs) throws ClassModelDiffValidationException {
		// Publishing hands the whole diff set to the listener; a constraint failure propagates to
		// the caller as the declared exception.
		ChangesPublisher.publish(getValidatorSubscriber(), diffs);			
	}
	
	private void validateDiff(ClassModelAtomicDiff atomicDiff) throws ClassModelDiffValidationException {
        // Runs one diff against the listener, which throws on a broken constraint.
        atomicDiff.execute(getValidatorSubscriber());		
	}
	/**
	 * Compares with equals against four fixed codes; any other code counts as recoverable.
	 */
	private boolean isRecoverable(ClassModelDiffConstraintCode constraintCode) {
			//according to current implementation -below are the only non recoverable exceptions
			if(ClassModelDiffValidationException.ACTION_NOT_ALLOWED.equals(constraintCode)){return false;};
			if(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_NOT_VALID_NAME.equals(constraintCode)){return false;};
			if(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_NOT_VALID_ATTRIBUTE_SIZE.equals(constraintCode)){return false;};
            if(ClassModelDiffValidationException.ACTION_NOT_DEFINED.equals(constraintCode)){return false;}; 
	                return true;
	}

	private static String getClassXML(CmdbClassDefinition cmdbClass)
	{
		// Builds a class definition from the given one and serialises it with XMLBuilder.
		CmdbClassDefinition classDefinition = CmdbClassFactory
				.createClassDefinition(cmdbClass);
		return XMLBuilder.toXml(classDefinition);
		
	}

	/**
	 * @return Returns the classModel.
	 */
	private CmdbClassModel getClassModel() {
		return _classModel;
	}

	/**
	 * @param classModel
	 *            The classModel to set.
	 */
	private void setClassModel(final CmdbClassModel classModel) {
		// Rejects null at construction so later lookups need no null check.
		if (classModel == null) {
			throw new IllegalArgumentException("classModel was null");
		}
		this._classModel = classModel;
	}

	/**
	 * @return Returns the validatorSubscriber.
	 */
	private CmdbChangeListenerFineGrained getValidatorSubscriber() {
		return this._validatorSubscriber;
	}

	/**
	 * @param validatorSubscriber
	 *            The validatorSubscriber to set.
	 */
	private void setValidatorSubscriber(
			final CmdbChangeListenerFineGrained validatorSubscriber) {
		// Same guard for the listener, which would otherwise fail only at the first validation.
		if (validatorSubscriber == null) {
			throw new IllegalArgumentException(
					"validatorSubscriber was null");
		}
		this._validatorSubscriber = validatorSubscriber;
	} 


}
