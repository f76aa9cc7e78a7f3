package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.impl.ClassModelDiffValidationConstraintsFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This abstract subscriber is intended helping the validator subscribers that
 * should exist in order to validate the class model changes.<br/>
 * <br/>
 * This class just implements the functionality that's same for all its
 * subclasses.<br/>
 * The functionality is:<br/>
 * <ul>
 * <li>Defining default constraints.<br/>
 * For example: you can't rename class, attribute or method.</li>
 * <li>Helping in checking that the constraints for some action are satisfied.<br/>
 * For example: checking that before class can be removed no instances,
 * patterns, enrichments or descendents exist.</li>
 * <li>Keeps the subsystem manager which some of the subscribers will need in
 * order to do validations that require subsystem manager and the class model
 * which is needed for checking all validations.</li>
 * <li>Keep the number of diffs happened.</li>
 * </ul>
 * 
 */
abstract class AbstractClassModelValidatorSubscriber implements ClassModelDiffSubscriber
{

    
    /**
     * The subsystem manager which this validator can use in order to do some work
     * that can not be done only based on the class model objects.<br/>
     * It may be null, in which case the constraint checkers are created without it.
     */
    private SubsystemManager _subsystemManager;
    
    /**
     * The class model which contains the old state (the state before the diff).
     */
    private CmdbClassModel _classModel;
    
    /**
     * How many diffs happened.
     */
    private int _diffAmount;
    
    /**
     * Is there diff related to change of attribute size.
     */
    private boolean _isChangeAttributeSizeDiff;

    /**
	 * Encoding for the validator subscribers.
	 */
	private static final String CHARSET = "UTF-8";

    /**
     * Creates a validator subscriber that doesn't have access to the subsystem manager.<br/>
     * For more details re the {@link #_subsystemManager} field see there.<br/>
     * @param classModel the class model which contains the old state (the state before the diff).
     */
    protected AbstractClassModelValidatorSubscriber(CmdbClassModel classModel)
    {
        // Delegating keeps the class model null check and the counter reset on both construction
        // paths.
        this(null,classModel);
    }

    /**
     * Creates a validator subscriber
     * @param subsystemManager the subsystem manager which this validator will have 
     * access to.<br/>
     * For more details re this field see {@link #_subsystemManager} comment.<br/>
     * @param classModel the class model which contains the old state (the state before the diff).
     */
    protected AbstractClassModelValidatorSubscriber(SubsystemManager subsystemManager,CmdbClassModel classModel)
    {
        setSubsystemManager(subsystemManager);
        setClassModel(classModel);
        setDiffAmount(0);
        setChangeAttributeSizeDiff(false);
    }

    /**
     * Checks the constraints "constraints" on the class "cmdbClass".<br/>
     * @param constraints the constraints that need to be checked
     * @param cmdbClass the class on which the constraints should be checked
     * @return <code>true</code> if all "constraints" are satisfied for "cmdbClass" and 
     * <code>false</code> if at least one constraint is violated.
     */
    protected boolean checkConstraints(ClassModelDiffConstraintCodes constraints,CmdbClass cmdbClass)
    {
        // Each call builds a new checker, so every per-constraint recheck in checkRemoveClass
        // creates its own.
        ConstraintChecker constraintChecker = createConstraintChecker(cmdbClass);
        return checkConstraintsWithChecker(constraints,constraintChecker);
    }

    /**
     * Checks the constraints "constraints" on the type def "cmdbTypeDef".<br/>
     * @param constraints the constraints that need to be checked
     * @param cmdbTypeDef the type def on which the constraints should be checked
     * @return <code>true</code> if all "constraints" are satisfied for "cmdbTypeDef" and 
     * <code>false</code> if at least one constraint is violated.
     */
    protected boolean checkConstraints(ClassModelDiffConstraintCodes constraints,CmdbTypeDef cmdbTypeDef)
    {
        ConstraintChecker constraintChecker = createConstraintChecker(cmdbTypeDef);
        return checkConstraintsWithChecker(constraints,constraintChecker);
    }

    /**
     * Checks the constraints "constraints" by "constraintChecker".<br/>
     * @param constraints the constraints that need to be checked
     * @param constraintChecker the constraint checker that knows how to check the constraints.
     * @return <code>true</code> if all "constraints" are satisfied by "constraintChecker" and 
     * <code>false</code> if at least one constraint is violated.
     */
    private boolean checkConstraintsWithChecker(ClassModelDiffConstraintCodes constraints,
                                                ConstraintChecker constraintChecker)
    {
        ReadOnlyIterator iter = constraints.getIterator();
        // Stops at the first unsatisfied constraint, so later ones are never queried. An empty set
        // returns true without asking the checker anything.
        while(iter.hasNext())
        {
            ClassModelDiffConstraintCode constraintCode = (ClassModelDiffConstraintCode)iter.next();
            if(!constraintCode.isConstraintSatisfied(constraintChecker))
            {
                return false;
            }
        }
        return true;
    }

    
    /**
     * Creates the constraint checker for "cmdbClass"
     * @param cmdbClass
     */
    protected ConstraintChecker createConstraintChecker(CmdbClass cmdbClass)
    {
        if(getSubsystemManager() == null)
        {
            return ClassModelChangesValidatorFactory.createConstraintChecker(cmdbClass);
        }
        else
        {
            return ClassModelChangesValidatorFactory.createConstraintChecker(cmdbClass,getSubsystemManager());    
        }
    }

    /**
     * Creates the constraint checker for "cmdbTypeDef"
     * @param cmdbTypeDef
     */
    protected ConstraintChecker createConstraintChecker(CmdbTypeDef cmdbTypeDef)
    {
        if(getSubsystemManager() == null)
        {
            return ClassModelChangesValidatorFactory.createConstraintChecker(cmdbTypeDef);
        }
        else
        {
            return ClassModelChangesValidatorFactory.createConstraintChecker(cmdbTypeDef,getSubsystemManager());    
        }
    }

    protected void checkAddAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        //A new attribute with required/id/constrained/unique index qualifier can not be added
        //when instances of the class or its descendants exist.
        ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        
        CmdbAttributeQualifier cmdbAttributeQualifier = cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE.getName());
        if(cmdbAttributeQualifier != null)
        {
            constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
        }
        cmdbAttributeQualifier = cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName());
        if(cmdbAttributeQualifier != null)
        {
            constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
        }
        cmdbAttributeQualifier = cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName());
        if(cmdbAttributeQualifier != null)
        {
            constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
        }
        cmdbAttributeQualifier = cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.UNIQUE_INDEXED_ATTRIBUTE.getName());
        if(cmdbAttributeQualifier != null)
        {
            constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
        }
        // The same code may be added up to four times when the attribute carries several of these
        // qualifiers. With none of them the set is empty, and this passes even if instances exist.
        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbClass);
        if(!isConstraintsSatisfied)
        {
            throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " +
                                                        "Constraints ["+constraints+"]", constraints);
        }
        
        // Instance constraints are checked before name and size, so an attribute failing both
        // reports the constraint violation.
        checkAttributeName(cmdbAttribute);
        
        checkAttributeSizeForNewAttribute(cmdbAttribute);
        
        //DB limit of 900 bytes for indexed column
        if (!isSizeValidForStringTypeAndIndexedAttribute(cmdbAttribute, cmdbAttribute.getSizeLimit())) {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttribute.getName()+
            		"] with index/unique index qualifier and size limit bigger then ="+900+
            		". Current size limit="+cmdbAttribute.getSizeLimit(),
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        
        if (!checkAttributeDefaultValueValidity(cmdbAttribute)) 
        {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttribute.getName()+
            		"] with default value size greater than attribute size",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED_DEFAULT_VALUE_SIZE_GREATER_THAN_ATTR_SIZE);
        }
        
        if (!checkUpperLowerQualifierTypeValidity(cmdbAttribute)) 
        {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttribute.getName()+
            		"] with qualifier TO_LOWER_CASE/TO_UPPER_CASE and type other than String",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED_LOWER_UPPER_IS_STRING_TYPE);
        }

        if (!checkUpperLowerQualifierUniqueValidity(cmdbAttribute)) 
        {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttribute.getName()+
            		"] with both qualifiers TO_LOWER_CASE and TO_UPPER_CASE",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED_LOWER_OR_UPPER);
        }        
    }

    protected void checkRemoveClass(CmdbClass cmdbClass)
    {
        //A class can not be removed if:
        //1. The class contains instances.
        //2. The class is part of a pattern.
        //3. The class is part of an enrichement.
        //4. Some class is a descendant of the class.
        ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
        constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_PATTERNS_EXIST);
        constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_ENRICHMENTS_EXIST);
        constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST);
        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbClass);
        if(!isConstraintsSatisfied)
        {
            StringBuffer errMsg = new StringBuffer();
            errMsg.append("The following constraints prevenets the class removal: [");
            // Each constraint is re-checked alone, so the message lists every violated condition
            // rather than only the first one that stopped checkConstraints. The exception still
            // carries all four codes.
            if(isConstraintViolated(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST,cmdbClass))
            {
                errMsg.append("instances, exist, ");
            }
            if(isConstraintViolated(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_PATTERNS_EXIST,cmdbClass))
            {
                errMsg.append("patterns exist, ");
            }
            if(isConstraintViolated(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_ENRICHMENTS_EXIST,cmdbClass))
            {
                errMsg.append("enrichments exist, ");
            }
            if(isConstraintViolated(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST,cmdbClass))
            {
                errMsg.append("descendents exist, ");
            }
            errMsg.append("]");
            throw new ClassModelDiffValidationException(errMsg.toString(),constraints);
        }
    }

    /**
     * @param diffConstraintCode the code of the constraint that need to be checked
     * @param cmdbClass the class for which the constraint need to be checked
     * @return <code>true</code> if this constraint is violated for the class.
     */
    private boolean isConstraintViolated(ClassModelDiffConstraintCode diffConstraintCode,CmdbClass cmdbClass)
    {
        ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        constraints.add(diffConstraintCode);
        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbClass);
        return !isConstraintsSatisfied;
    }

    protected void checkRemoveAttribute(CmdbAttribute cmdbAttribute, CmdbClass cmdbClass)
    {
        //This attribute can not be removed from the class if:
        //1. This attribute is part of some pattern.
        //2. This attribute is part of some enrichement.
        //3. This attribute has ID qualifier and there are instances of the class or its descendants.
    	//4. This attribute has CONSTRAINED qualfier and there are instances of the class or its descendants.
        ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        constraints.add(ClassModelDiffValidationConstraintsFactory.createPatternsConstraintCode(204, cmdbAttribute));        
        constraints.add(ClassModelDiffValidationConstraintsFactory.createEnrichmentsConstraintCode(205, cmdbAttribute));        
        // ID_ATTRIBUTE and CONSTRAINED_ATTRIBUTE add the same code. When neither is present only
        // the two codes above are checked.
        CmdbAttributeQualifier cmdbAttributeQualifier = cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName());
        if(cmdbAttributeQualifier != null)
        {
            constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
        }
        cmdbAttributeQualifier = cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName());
        if(cmdbAttributeQualifier != null)
        {
            constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
        }
        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbClass);
        if(!isConstraintsSatisfied)
        {
            throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " +
                                                        "Constraints ["+constraints+"]", constraints);
        }
    }

    protected void checkAddClassQualifiers(CmdbClassQualifiers cmdbClassQualifiers,CmdbClass cmdbClass)
    {
        //1. FINAL_CLASS: only if there are no descendants of this class.
        //2. ABSTRACT_CLASS: only if there are no concrete instances of this class or its descendants.
        //3. RANDOM_GENERATED_ID_CLASS/ID_CLASS_NAME_OVERRIDE: only if there are no instances of the class and its descendants.
        ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        ReadOnlyIterator iter = cmdbClassQualifiers.getIterator();
        while(iter.hasNext())
        {
            CmdbClassQualifier cmdbClassQualifier = (CmdbClassQualifier)iter.next();
            // Qualifiers are matched by name only. Any other class qualifier adds no constraint
            // and passes.
            if(CmdbClassQualifierDefs.FINAL_CLASS.getName().equals(cmdbClassQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST);
            }
            if(CmdbClassQualifierDefs.ABSTRACT_CLASS.getName().equals(cmdbClassQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_CONCRETE_INSTANCES_EXIST);
            }
            if(CmdbClassQualifierDefs.RANDOM_GENERATED_ID_CLASS.getName().equals(cmdbClassQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
            if(CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName().equals(cmdbClassQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
            
        }
        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbClass);
        if(!isConstraintsSatisfied)
        {
            throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " +
                                                        "Constraints ["+constraints+"]", constraints);
        }
    }

    protected void checkRemoveClassQualifiers(CmdbClassQualifiers cmdbClassQualifiers,CmdbClass cmdbClass)
    {
        //RANDOM_GENERATED_ID_CLASS/ID_CLASS_NAME_OVERRIDE: only if there are no instances of the class and its descendants.
    	ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        ReadOnlyIterator iter = cmdbClassQualifiers.getIterator();
        while(iter.hasNext())
        {
            CmdbClassQualifier cmdbClassQualifier = (CmdbClassQualifier)iter.next();
            // Removing FINAL_CLASS or ABSTRACT_CLASS carries no constraint here.
            if(CmdbClassQualifierDefs.RANDOM_GENERATED_ID_CLASS.getName().equals(cmdbClassQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
            if(CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName().equals(cmdbClassQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
        }
        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbClass);
        if(!isConstraintsSatisfied)
        {
            throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " +
                                                        "Constraints ["+constraints+"]", constraints);
        }
    }

    protected void checkAddAttributeQualifiers(CmdbAttributeQualifiers cmdbAttributeQualifiers,
                                             CmdbClass cmdbClass,
                                             String attrName)
    {
        //UnsupportedOperationException: FINAL_ATTRIBUTE attribute qualifier can not be added.
        //1. REQUIRED_ATTRIBUTE: only if there are no instances of the class and its descendants.
        //2. ID_ATTRIBUTE, CONSTRAINED_ATTRIBUTE or UNIQUE_INDEXED_ATTRIBUTE: only if there are no instances of the class and its descendants.
        //3. STATIC_ATTRIBUTE : the operation is unavailable.
        //4. TO_LOWER_CASE/TO_UPPER_CASE if the attribute's type is string
        //5. TO_LOWER_CASE must not be combined with TO_UPPER_CASE
        ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
        while(iter.hasNext())
        {
            CmdbAttributeQualifier cmdbAttributeQualifier = (CmdbAttributeQualifier)iter.next();
            // FINAL_ATTRIBUTE aborts the whole check at once with UnsupportedOperationException,
            // before any constraint is checked, whatever else the set holds.
            if(CmdbAttributeQualifierDefs.FINAL_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
            	// the final attribute is currently isn't sopported
            	throw new UnsupportedOperationException("Final attribute validation is not supported.");
            }
            if(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
            if(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
            if(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
            if(CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }            
            if(CmdbAttributeQualifierDefs.UNIQUE_INDEXED_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
            if((CmdbAttributeQualifierDefs.TO_LOWER_CASE.getName().equals(cmdbAttributeQualifier.getName()))||
           	   (CmdbAttributeQualifierDefs.TO_UPPER_CASE.getName().equals(cmdbAttributeQualifier.getName())))
            {
            	// The type comes from the class's attribute named attrName, not from the qualifier
            	// set. That attribute must already exist on cmdbClass.
            	CmdbAttribute attr =  cmdbClass.getAttributeByName(attrName);
            	if (!attr.getResolvedType().equals(CmdbSimpleTypes.CmdbString)) {
            		constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            	}
            }
            // Only the set being added is searched for the opposite case qualifier. One already on
            // the attribute is not seen here. When both are in the set, each of them adds
            // ACTION_NOT_ALLOWED, so the code appears twice.
            if( (CmdbAttributeQualifierDefs.TO_LOWER_CASE.getName().equals(cmdbAttributeQualifier.getName())&&
            		cmdbAttributeQualifiers.getQualifierByName(CmdbAttributeQualifierDefs.TO_UPPER_CASE.getName())!= null )||
             	(CmdbAttributeQualifierDefs.TO_UPPER_CASE.getName().equals(cmdbAttributeQualifier.getName())&&
             	cmdbAttributeQualifiers.getQualifierByName(CmdbAttributeQualifierDefs.TO_LOWER_CASE.getName())!=null))
            {
            	 	constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
        }
        // An empty constraint set passes without querying the checker. So a set holding only
        // qualifiers with no rule above, such as INDEXED_ATTRIBUTE, is always accepted here.
        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbClass);
        if(!isConstraintsSatisfied)
        {
            throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " +
                                                        "Constraints ["+constraints+"]", constraints);
        }
    }

    protected void checkRemoveAttributeQualifiers(CmdbAttributeQualifiers cmdbAttributeQualifiers,CmdbClass cmdbClass)
    {
        //1. ID_ATTRIBUTE or CONSTRAINED_ATTRIBUTE: only if there are no instances of the class and its descendants.
        //2. STATIC_ATTRIBUTE : the operation is unavailable. 
    	ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
        while(iter.hasNext())
        {
            CmdbAttributeQualifier cmdbAttributeQualifier = (CmdbAttributeQualifier)iter.next();
            // Removing REQUIRED_ATTRIBUTE or UNIQUE_INDEXED_ATTRIBUTE adds no constraint, unlike
            // adding them.
            if(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
            if(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
            if(CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName()))
            {
                constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
            }
        }
        
        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbClass);
        if(!isConstraintsSatisfied)
        {
            throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " +
                                                        "Constraints ["+constraints+"]", constraints);
        }
    }
    
    protected void checkRemoveTypeDef(CmdbTypeDef cmdbTypeDef)
    {
        //TypeDef can not be removed if at least one attribute which is belong to this type exist
        ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_ATTRIBUTES_CONTAIN_TYPEDEF);

        boolean isConstraintsSatisfied = checkConstraints(constraints,cmdbTypeDef);
        if(!isConstraintsSatisfied)
        {
            throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " +
                                                        "Constraints ["+constraints+"]", constraints);
        }
    }
    
    // Change diffs subscriber methods
    public void updateClassName(CmdbClass cmdbClass)
    {
        //Name can not change
        incrementDiffAmount();
        // The diff is counted before the throw, so rejected diffs are included in the count.
        throw new ClassModelDiffValidationException("Class name is read only.",ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateClassType(CmdbClass cmdbClass)
    {
        //Type can not change
        incrementDiffAmount();
        throw new ClassModelDiffValidationException("Class type is read only.",ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateClassHierarchy(CmdbClass cmdbClass)
    {
        incrementDiffAmount();
        //Hierarchy can not change
        throw new ClassModelDiffValidationException("Class hierarchy is read only.",ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateAttributeName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        incrementDiffAmount();
        //Name can not change
        throw new ClassModelDiffValidationException("Attribute name is read only.",ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }


    public void updateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        incrementDiffAmount();
        //Type can not change
        throw new ClassModelDiffValidationException("Attribute type is read only.",ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateMethodName(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
    {
        incrementDiffAmount();
        //Name can not change
        throw new ClassModelDiffValidationException("Method name is read only.",ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }


    public void notDefinedDiff(String message)
    {
        incrementDiffAmount();
        //this method is called in changes that are not defined, so all changes that are not currently defined are not allowed
        throw new ClassModelDiffValidationException(message,ClassModelDiffValidationException.ACTION_NOT_DEFINED);
    }

    public void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
    {
        incrementDiffAmount();
        //Added methods are allowed
    }

    public void addValidLink(CmdbValidLink cmdbValidLink)
    {
        incrementDiffAmount();
        //Added valid link are allowed
    }

    /*
     * Update Method qualifiers are allowed.
     */
    public void updateMethodAddQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod,CmdbMethodQualifiers cmdbMethodQualifiers)
    {
        incrementDiffAmount();
    }

    public void updateMethodRemoveQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod,CmdbMethodQualifiers cmdbMethodQualifiers)
    {
        incrementDiffAmount();
    }

    public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifier cmdbMethodQualifier)
    {
        incrementDiffAmount();
        //data items of method qualifier can be changed
    }

    public void addAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
    {
        incrementDiffAmount();
        
        // The parent attribute must be confirmed first. Both find helpers below read the parent
        // attribute's qualifiers without a null check, so an override with no matching parent
        // attribute would otherwise fail with a NullPointerException instead of this validation
        // error.
        checkAttributeExistsWhenAddAttributeOverride(cmdbClass,cmdbAttributeOverride);
        //In this case we created complete attribute override and in order to know which validations
        //to do we need to check the class and if exist:
        //1. find the attribute override qualifiers that exist only on parent.
        //   Since this is like we deleted them on the parent class.
        //   So we allow the action based on allowing remove qualifier to the added class.
        //2. find the attribute override qualifiers that do not exist on the parent.
        //   Since this is like we added them on the class that this attribute override belong to.
        //   So we allow the action based on allowing add qualifier to this class.
        //And we also check the attribute override default value.
        CmdbAttributeQualifiers qualifiersToRemove = findAttributeOverrideQualifiersThatExistOnlyInParent(cmdbClass,cmdbAttributeOverride);         
        // A complete override replaces the parent qualifiers. Parent-only ones therefore count as
        // removed from this class, and override-only ones count as added. For example, parent
        // {REQUIRED_ATTRIBUTE, INDEXED_ATTRIBUTE} with override {INDEXED_ATTRIBUTE, ID_ATTRIBUTE}
        // gives removed {REQUIRED_ATTRIBUTE} and added {ID_ATTRIBUTE}, and ID_ATTRIBUTE then
        // requires that no instances exist.
        CmdbAttributeQualifiers qualifiersToAdd = findAttributeOverrideQualifiersThatDontExistInParent(cmdbClass, cmdbAttributeOverride, cmdbAttributeOverride.getQualifiers());
        // Add checks run before remove checks, so when both sets violate a constraint the add
        // violation is the one reported.
        checkAddAttributeQualifiers(qualifiersToAdd,cmdbClass,cmdbAttributeOverride.getName());
        checkRemoveAttributeQualifiers(qualifiersToRemove,cmdbClass);
        // Unlike checkAddAttribute, a failure here uses the plain ACTION_NOT_ALLOWED code for all
        // three checks.
        if (!checkAttributeDefaultValueValidity(cmdbClass, cmdbAttributeOverride, cmdbAttributeOverride.getResolvedDefaultValue())) 
        {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttributeOverride.getName()+
            		"] with default value size greater than attribute size",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (!checkUpperLowerQualifierTypeValidity(cmdbClass,cmdbAttributeOverride)) {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttributeOverride.getName()+
            		"] with qualifier TO_LOWER_CASE/TO_UPPER_CASE and type other than String",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (!checkUpperLowerQualifierUniqueValidity(cmdbAttributeOverride)) 
        {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttributeOverride.getName()+
            		"] with both qualifiers TO_LOWER_CASE and TO_UPPER_CASE",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }                
    }

    /**
     * Only when the attribute exists in parent we allowed to add attribute override.
     */
    public void addAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
    {
        incrementDiffAmount();
        
        checkAttributeExistsWhenAddAttributeOverride(cmdbClass,cmdbAttributeOverride);
        //In this case we created partial attribute override so we only need to check
        //the qualifiers of the attribute override that did not exist on parent. 
        CmdbAttributeQualifiers qualifiersToAdd = findAttributeOverrideQualifiersThatDontExistInParent(cmdbClass, cmdbAttributeOverride, cmdbAttributeOverride.getQualifiers());
        // Under a partial override the parent-only qualifiers stay inherited, so nothing is
        // treated as removed here.
        checkAddAttributeQualifiers(qualifiersToAdd,cmdbClass,cmdbAttributeOverride.getName());
        if (!checkAttributeDefaultValueValidity(cmdbClass, cmdbAttributeOverride, cmdbAttributeOverride.getResolvedDefaultValue())) 
        {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttributeOverride.getName()+
            		"] with default value size greater than attribute size",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (!checkUpperLowerQualifierTypeValidity(cmdbClass,cmdbAttributeOverride)) {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttributeOverride.getName()+
            		"] with qualifier TO_LOWER_CASE/TO_UPPER_CASE and type other than String",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (!checkUpperLowerQualifierUniqueValidity(cmdbAttributeOverride)) 
        {
        	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttributeOverride.getName()+
            		"] with both qualifiers TO_LOWER_CASE and TO_UPPER_CASE",
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }                
    }

    
    /**
     * Only when the attribute (with same name as the one in cmdbAttributeOverride)
     * exists in parent we allow the attribute override to be added
     * @param cmdbClass
     * @param cmdbAttributeOverride
     */
    private void checkAttributeExistsWhenAddAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
    {
        // Assumes cmdbClass has a resolved super class; only the attribute lookup result is
        // checked for null.
        CmdbClass superClass = cmdbClass.getResolvedSuperClass();
        CmdbAttribute superClassAttribute = superClass.getAttributeByName(cmdbAttributeOverride.getName());
        if(superClassAttribute == null)
        {
            throw new ClassModelDiffValidationException("Can't add attribute override "+cmdbAttributeOverride.getName()+" when the attribute doesn't exist in the parent class",ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }
    
    protected void checkRemoveAttributeOverride(CmdbAttributeOverride cmdbAttributeOverride,CmdbClass cmdbClass)
    {
        //Remove all qualifiers that do not exist on parent and 
        //add all the qualifiers that exist only on parent
        CmdbAttributeQualifiers toBeRemovedQualifiers = findAttributeOverrideQualifiersThatDontExistInParent(cmdbClass, 
                                                                                                             cmdbAttributeOverride, 
                                                                                                             cmdbAttributeOverride.getQualifiers());
        CmdbAttributeQualifiers toBeAddedQualifiers = findAttributeOverrideQualifiersThatExistOnlyInParent(cmdbClass, cmdbAttributeOverride);                                                  
        // Removing a complete override reverses addAttributeOverride. The class falls back to the
        // parent's qualifiers, so parent-only ones become added and override-only ones become
        // removed.
        checkAddAttributeQualifiers(toBeAddedQualifiers,cmdbClass,cmdbAttributeOverride.getName());
        checkRemoveAttributeQualifiers(toBeRemovedQualifiers,cmdbClass);
    }
    
    protected void checkRemoveAttributePartiallyOverride(CmdbAttributeOverride cmdbAttributeOverride,CmdbClass cmdbClass)
    {
        // A partial override keeps inheriting the parent qualifiers, so removing it only drops the
        // qualifiers it added itself.
        CmdbAttributeQualifiers toBeRemovedQualifiers = findAttributeOverrideQualifiersThatDontExistInParent(cmdbClass, 
                                                                                                             cmdbAttributeOverride, 
                                                                                                             cmdbAttributeOverride.getQualifiers());
        checkRemoveAttributeQualifiers(toBeRemovedQualifiers,cmdbClass);
    }

    public void updateAttributeOverridePartialState(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
    {
        incrementDiffAmount();
        //If attribute override state changed to partial override the qualifiers that exist only
        //in the parent are treated as added.
        //If the state changed from partial to complete the qualifiers that exist only in the
        //parent are treated as removed.
        CmdbClass originalClass = getClassModel().getClass(cmdbClass.getName());
        CmdbAttributeQualifiers qualifiersFromParent = findAttributeOverrideQualifiersThatExistOnlyInParent(originalClass, cmdbAttributeOverride);
        // Switching to partial makes the override inherit the parent-only qualifiers again, so
        // they are checked as added. Switching to complete drops them, so they are checked as
        // removed.
        if(isChangeToPartial(cmdbAttributeOverride))
        {
            checkAddAttributeQualifiers(qualifiersFromParent,cmdbClass,cmdbAttributeOverride.getName());    
        }
        else
        {
            checkRemoveAttributeQualifiers(qualifiersFromParent,cmdbClass);
        }
    }

    private boolean isChangeToPartial(CmdbAttributeOverride cmdbAttributeOverride)
    {
        return cmdbAttributeOverride.isPartiallyOverride();
    }

    /**
     * The resolved super class of <code>cmdbClass</code> contains an attribute with same name as 
     * <code>attributeOverride</code> attribute override.<br/>
     * This method returns the parent attribute qualifiers that the attribute override
     * does not contain.<br/>
     * If the attribute override has no qualifiers the result is an empty list.<br/>
     * 
     * @return CmdbAttributeQualifiers - list of parent attribute qualifiers that don't exist
     *                                   in <code>attributeOverride</code>.
     *                                   It may be empty list.
     */
    protected CmdbAttributeQualifiers findAttributeOverrideQualifiersThatExistOnlyInParent(CmdbClass cmdbClass,CmdbAttributeOverride attributeOverride)
    {
        // Precondition: cmdbClass has a resolved super class declaring an attribute with the
        // override's name. Neither is null-checked.
        CmdbClass superClass = cmdbClass.getResolvedSuperClass();
        CmdbAttribute superAttr = superClass.getAttributeByName(attributeOverride.getName());
        CmdbAttributeQualifiers superAttrQualifiers = superAttr.getQualifiers();
        CmdbAttributeQualifiers attrOverrideQualifiers = attributeOverride.getQualifiers();
        CmdbModifiableAttributeQualifiers updatedQualifiers = CmdbAttributeQualifierFactory.createAttributeQualifiers();

        ReadOnlyIterator it = superAttrQualifiers.getIterator();
        while(it.hasNext())
        {
            CmdbAttributeQualifier currentQualifier = (CmdbAttributeQualifier)it.next();
            // A null qualifier set on the override yields nothing, while an empty set yields every
            // parent qualifier. For example, a parent with REQUIRED_ATTRIBUTE and ID_ATTRIBUTE and
            // an override with no qualifiers gives both, so both are checked as removed or added.
            if(attrOverrideQualifiers != null && !attrOverrideQualifiers.containsQualifier(currentQualifier.getName()))
            {
                updatedQualifiers.add(currentQualifier);      //If attribute override doesn't contain qualifier but contains it's super
            }
        }
        
        return updatedQualifiers;
    }

    /**
     * This method helps to find all the attribute override qualifiers that do not exist in the 
     * parent attribute.
     * 
     * The resolved super class of <code>cmdbClass</code> contains an attribute with same name as 
     * <code>attributeOverride</code> attribute override.<br/>
     * This method returns all the qualifiers of <code>cmdbAttributeQualifiers</code> that do not
     * exist in the parent attribute. <br/>
     * If all of them already exist in the parent we will get an empty list.
     * If the parent attribute has no qualifiers, all of them are returned.
     * 
     * For example: if the parent attribute contains only attribute1 qualifier
     *              and the attribute override contain attribute1, attribute3 and attribute4 qualifiers,
     *              the returned list in this case will contain attribute3 and attribute4 qualifiers.
     * 
     * 
     *  @param cmdbClass The class whose super class contains the attribute with the same name as <code>attributeOverride</code>
     *  @param attributeOverride 
     *  @param cmdbAttributeQualifiers the qualifiers that are located in the OverrideAttribute
     *  @return CmdbAttributeQualifiers - list of qualifiers that are 
	 *                                    added by <code>attributeOverride</code>.
	 *									  It may be empty.
     *                                    The returned object <code>CmdbAttributeQualifiers</code> instance is 
     *                                    complete new instance and can be modified. 
     */
    protected CmdbAttributeQualifiers findAttributeOverrideQualifiersThatDontExistInParent(CmdbClass cmdbClass,CmdbAttributeOverride attributeOverride,  CmdbAttributeQualifiers cmdbAttributeQualifiers)
    {
        // Same precondition as above: the resolved super class and its attribute of this name must
        // both exist.
        CmdbClass superClass = cmdbClass.getResolvedSuperClass();
        CmdbAttribute superAttr = superClass.getAttributeByName(attributeOverride.getName());
        CmdbAttributeQualifiers superAttrQualifiers = superAttr.getQualifiers();
        CmdbModifiableAttributeQualifiers updatedQualifiers = CmdbAttributeQualifierFactory.createAttributeQualifiers();

        ReadOnlyIterator it = cmdbAttributeQualifiers.getIterator();
        while(it.hasNext())
        {
            CmdbAttributeQualifier currentQualifier = (CmdbAttributeQualifier)it.next();
            // A null qualifier set on the parent yields every given qualifier, since the parent
            // then has none of them. The result is a new set built here.
            if(superAttrQualifiers == null || !superAttrQualifiers.containsQualifier(currentQualifier.getName()))
            {
                updatedQualifiers.add(currentQualifier);     //If super doesn't contain qualifier but attribute override contains it
            }
        }
        
        return updatedQualifiers;
    }
    
    public void updateAttributePartiallyOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,CmdbAttributeQualifiers cmdbAttributeQualifiers)
    {
        // A partial override inherits the parent qualifiers anyway. Only qualifiers the parent
        // lacks are new for this class and can violate a constraint. The complete variant below
        // checks every added qualifier.
        incrementDiffAmount();
        //Only the added qualifiers that did not exist on the parent attribute are checked.
        checkAddAttributeQualifiers(findAttributeOverrideQualifiersThatDontExistInParent(cmdbClass,cmdbAttributeOverride, cmdbAttributeQualifiers),cmdbClass,cmdbAttributeOverride.getName());
    }


    public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,CmdbAttributeQualifiers cmdbAttributeQualifiers)
    {
        incrementDiffAmount();
        
        //All the added qualifiers are checked.
        checkAddAttributeQualifiers(cmdbAttributeQualifiers,cmdbClass,cmdbAttributeOverride.getName());
    }


    public void updateAttributePartiallyOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,CmdbAttributeQualifiers cmdbAttributeQualifiers)
    {
        incrementDiffAmount();
        //Only the removed qualifiers that did not exist on the parent attribute are checked.
        checkRemoveAttributeQualifiers(findAttributeOverrideQualifiersThatDontExistInParent(cmdbClass,cmdbAttributeOverride, cmdbAttributeQualifiers),cmdbClass);
    }

    public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,CmdbAttributeQualifiers cmdbAttributeQualifiers)
    {
        incrementDiffAmount();
        
        //All the removed qualifiers are checked.
        checkRemoveAttributeQualifiers(cmdbAttributeQualifiers,cmdbClass);
    }
    
    
    public void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        incrementDiffAmount();
        //Only marks that a size change happened; the check itself is done in doUpdateAttributeValueSize.
        //If size limit is not defined the size is 50 for string attribute and 16 for bytes attribute. 
        setChangeAttributeSizeDiff(true);
    }

    /**
     * Do the logic needed re size change of attribute.
     * @param cmdbClass
     * @param cmdbAttribute
     */
    protected void doUpdateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        // A class or attribute absent from the old model is skipped silently, so no size rule is
        // applied to it here.
        CmdbClass originalClass = getClassModel().getClass(cmdbClass.getName());
        if(originalClass != null)
        {
            CmdbAttribute originalAttribute = originalClass.getAttributeByName(cmdbAttribute.getName());
            if(originalAttribute != null)
            {
                checkUpdatedAttributeSize(originalAttribute,cmdbAttribute);
            }
        }
    }

    /**
	 * 1. The size change is allowed only if the new size is not smaller then the original size<br/>
	 * and in bytes case not if the original size is smaller then 2000 and the <br/>
	 * new size is bigger then 2000.<br/>
	 * 2. The size change is allowed only if the new size is bigger then zero.<br/>
     * @param originalAttribute
     * @param cmdbAttribute
     */
    private void checkUpdatedAttributeSize(CmdbAttribute originalAttribute, CmdbAttribute cmdbAttribute)
    {
        if(isAttributeTypeRelevantForUpdateSize(cmdbAttribute))
        {
            int originalSize = getAttributeSize(originalAttribute);
            int newSize = getAttributeSize(cmdbAttribute);
            // An unset size limit counts as the type default. For example, a string with no limit
            // moved to 40 is compared with 50 and rejected. A shrink is rejected before any other
            // size rule is tried.
            if(newSize < originalSize)
            {
                throw new ClassModelDiffValidationException("Can't set the attribute ["+cmdbAttribute.getName()+
                                                            "] size to a shorter value then it was. OriginalSize="+originalSize+
                                                            ". NewSize="+newSize,ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
            // Because a shrink is already rejected above, this is reached only when both sizes are
            // below 1, for example an original limit of 0 left at 0.
            if(newSize < 1)
            {
                throw new ClassModelDiffValidationException("Can't set the attribute ["+cmdbAttribute.getName()+
                                                            "] size to a shorter value then 1. NewSize="+newSize,ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
            // The type is matched by the name returned from getType. The case-qualifier checks
            // compare the resolved type instead.
            if((CmdbSimpleTypes.CmdbString.getName()).equals(cmdbAttribute.getType()))
            {
                checkUpdatedAttributeStringSize(newSize, cmdbAttribute);
            }
            if((CmdbSimpleTypes.CmdbBytes.getName()).equals(cmdbAttribute.getType()))
            {
                checkUpdatedAttributeBytesSize(originalSize, newSize);
            }
        }
    }


    private void checkAttributeSizeForNewAttribute(CmdbAttribute cmdbAttribute)
    {
        // A new attribute has no original size, so only the lower bound and the string caps apply;
        // a bytes attribute gets no upper bound here. Without a size limit the defaults 50 or 16
        // are used, which pass every check below.
        if(isAttributeTypeRelevantForUpdateSize(cmdbAttribute))
        {
            int newSize = getAttributeSize(cmdbAttribute);
            if(newSize < 1)
            {
                throw new ClassModelDiffValidationException("Can't set the attribute ["+cmdbAttribute.getName()+
                                                            "] size to a shorter value then 1. NewSize="+newSize,
                                                            ClassModelDiffValidationException.ACTION_NOT_ALLOWED_NOT_VALID_ATTRIBUTE_SIZE);
            }
            if((CmdbSimpleTypes.CmdbString.getName()).equals(cmdbAttribute.getType()))
            {
                //DB has 4000 bytes limit for varchar
                checkUpdatedAttributeStringSize(newSize, cmdbAttribute);
            }
        }
    }

    /**
	 * Is attribute type relevant to update size event.<br/>
	 * 
	 * @param cmdbAttribute
	 */
    private boolean isAttributeTypeRelevantForUpdateSize(CmdbAttribute cmdbAttribute)
    {
        return (CmdbSimpleTypes.CmdbString.getName()).equals(cmdbAttribute.getType())||
               (CmdbSimpleTypes.CmdbBytes.getName()).equals(cmdbAttribute.getType());
    }

    private void checkUpdatedAttributeBytesSize(int originalSize, int newSize)
    {
        //DB oracle has 2000 bytes limit for RAW
        if(originalSize < 2000)
        {
            // The 2000 cap applies only when growing from below 2000. So 1500 to 2500 is rejected
            // and 1999 to 2000 is allowed, while 2000 to 3000 or 2500 to 3000 pass because the
            // original is not below 2000.
            if(newSize > 2000)
            {
                throw new ClassModelDiffValidationException("Can't set bytes attribute size to a value bigger then =2000. NewSize="+newSize,ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
        }
    }

    private void checkUpdatedAttributeStringSize(int newSize, CmdbAttribute cmdbAttribute)
    {
        //String attribute size is limited to 4000
        if(newSize > 4000)
        {
            throw new ClassModelDiffValidationException("Can't set string attribute ["+cmdbAttribute.getName()+"] size to a value bigger then ="+4000+". NewSize="+newSize,ClassModelDiffValidationException.ACTION_NOT_ALLOWED_NOT_VALID_ATTRIBUTE_SIZE);
        }
		// An indexed string has the tighter 900 cap. A size of 901 on an attribute with
		// INDEXED_ATTRIBUTE, UNIQUE_INDEXED_ATTRIBUTE or ID_ATTRIBUTE is rejected here even though
		// it passed the 4000 check.
		if (! isSizeValidForStringTypeAndIndexedAttribute(cmdbAttribute, new Integer(newSize))) {
            throw new ClassModelDiffValidationException("Can't set size of a string attribute ["+cmdbAttribute.getName()+"] with index/unique index qualifier to a value bigger then ="+900+". NewSize="+newSize,ClassModelDiffValidationException.ACTION_NOT_ALLOWED_NOT_VALID_ATTRIBUTE_SIZE);
        }
    }
    
    /**
     * Is the size is valid for a string type attribute which has the index/uniqueindex/id qualifiers.<br>
     * This is because of 900 bytes limitation on index.<br>
     * Any size will be ok for size null or for any type which is not a string or which has no
     * index/uniqueindex/id qualifier.<br>
     * Only size larger then 900 bytes on string attribute type with index/uniqueindex/id qualifier 
     * will cause the predicate to return false.<br>
     * @param cmdbAttribute the atrribute that is changed
     * @param size the size that used to change the attribute to.
     * @return <code>true</code> if the size is valid for the attribute and
     * <code>false</code> otherwise.<br>
     */
    private boolean isSizeValidForStringTypeAndIndexedAttribute(CmdbAttribute cmdbAttribute, Integer size) {
        // A null size always passes. For example, an indexed string with 900 passes and one with
        // 901 fails, while 901 on an unindexed string passes this check.
        if ((CmdbSimpleTypes.CmdbString.getName()).equals(cmdbAttribute.getType())&&
				isIndexedAttribute(cmdbAttribute)&&
        		size!=null &&
        		size.intValue()>900) {
        	return false;
        }
        return true;
    }


    /**
     * Visibility of method is protected so test can use it.
     * TO_LOWER_CASE/TO_UPPER_CASE qualifiers are allowed only for string attributes.
     * @param cmdbAttribute
     */
    protected boolean checkUpperLowerQualifierTypeValidity(CmdbAttribute cmdbAttribute)
    {
        return isUpperLowerQualifierTypeValid(cmdbAttribute);
    }
    
    /**
     * This method is for case of attribute override.
     * @param cmdbClass
     * @param cmdbAttributeOverride
     */
    protected boolean checkUpperLowerQualifierTypeValidity(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
    {
    	// getQualifiers() must not return null here, unlike in the default value check for
    	// overrides, which tolerates it.
    	CmdbAttributeQualifier toLower=cmdbAttributeOverride.getQualifiers().getQualifierByName(CmdbAttributeQualifierDefs.TO_LOWER_CASE.getName());
    	CmdbAttributeQualifier toUpper=cmdbAttributeOverride.getQualifiers().getQualifierByName(CmdbAttributeQualifierDefs.TO_UPPER_CASE.getName());
    	// The qualifiers come from the override alone, while the type comes from the class's
    	// attribute of that name, which must exist on cmdbClass.
    	CmdbType cmdbType=cmdbClass.getAttributeByName(cmdbAttributeOverride.getName()).getResolvedType();
    	return isUpperLowerQualifierTypeValid(toLower, toUpper, cmdbType);
    }

    
    /**
     * Visibility of method is private since attribute override may not contain full information about its type and qualifiers.<br>
     * This can occur if superclass contains the attribute but in this case callee must handle it.
     * @param cmdbAttribute
     */
    private boolean isUpperLowerQualifierTypeValid(CmdbAttribute cmdbAttribute)
    {
        CmdbAttributeQualifier toLower=cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.TO_LOWER_CASE.getName());
    	CmdbAttributeQualifier toUpper=cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.TO_UPPER_CASE.getName());
    	CmdbType cmdbType=cmdbAttribute.getResolvedType();
    	return isUpperLowerQualifierTypeValid(toLower, toUpper, cmdbType);
    }



	/**
	 * Does logic of checkUpperLowerQualifierTypeValidity 
	 * @param toLower
	 * @param toUpper
	 * @param cmdbType
	 */
	private boolean isUpperLowerQualifierTypeValid(CmdbAttributeQualifier toLower, CmdbAttributeQualifier toUpper, CmdbType cmdbType) 
	{		
		// With no case qualifier any type is fine and cmdbType is not read, so it may be null in
		// that case only.
		if (toLower == null && toUpper == null) {
			return true;
		}
        // When a case qualifier is present, any type other than the simple string type fails, for
        // example integer or bytes.
        if (cmdbType.equals(CmdbSimpleTypes.CmdbString)) {
        	return true;
        } else {
        	return false;	// case of upper/lower exists but no string involved.
        }
	}

    
    /**
     * Visibility of method is protected so test can use it.
     * both upper and lower qualifiers can not exist together
     * @param cmdbAttribute
     */
    protected boolean checkUpperLowerQualifierUniqueValidity(CmdbAttribute cmdbAttribute)
    {
        return isUpperLowerQualifierUniqueValid(cmdbAttribute);
    }
    
    /**
     * This method is for case of attribute override.
     * @param cmdbAttributeOverride
     */
    protected boolean checkUpperLowerQualifierUniqueValidity(CmdbAttributeOverride cmdbAttributeOverride)
    {
    	// Only the override's own qualifiers are considered. A case qualifier inherited from the
    	// parent does not count toward the pair.
    	CmdbAttributeQualifiers cmdbAttributeQualifiers = cmdbAttributeOverride.getQualifiers();
    	CmdbAttributeQualifier toLower=cmdbAttributeQualifiers.getQualifierByName(CmdbAttributeQualifierDefs.TO_LOWER_CASE.getName());
    	CmdbAttributeQualifier toUpper=cmdbAttributeQualifiers.getQualifierByName(CmdbAttributeQualifierDefs.TO_UPPER_CASE.getName());
    	return isUpperLowerQualifierUniqueValid(toLower, toUpper);
    }
    
    
    /**
     * Visibility of method is private since attribute override may not contain full information about qualifiers.<br>
     * This can occur if superclass contains the attribute but in this case callee must handle it.
     * @param cmdbAttribute
     */
    private boolean isUpperLowerQualifierUniqueValid(CmdbAttribute cmdbAttribute)
    {
        CmdbAttributeQualifier toLower=cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.TO_LOWER_CASE.getName());
    	CmdbAttributeQualifier toUpper=cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.TO_UPPER_CASE.getName());
    	return isUpperLowerQualifierUniqueValid(toLower, toUpper);
    }



	/**
	 * Does logic of checkUpperLowerQualifierUniqueValidity
	 * @param toLower
	 * @param toUpper
	 */
	private  boolean isUpperLowerQualifierUniqueValid(CmdbAttributeQualifier toLower, CmdbAttributeQualifier toUpper) {
		// Either qualifier alone is fine; only the pair is rejected.
		if ( (toLower != null && toUpper != null) ) {
			return false;		//upper and lower qualifiers can not co-exist
		}
		return true;
	}



    /**
     * Visibility of method is protected so test can use it.
     * we need to check initial default value size value but not for static attribute.
     * @param cmdbAttribute
     */
    protected boolean checkAttributeDefaultValueValidity(CmdbAttribute cmdbAttribute)
    {
        CmdbAttributeQualifier cmdbAttributeQualifier = cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName());
        if(cmdbAttributeQualifier == null)
        {
            return isDefaultValueSizeValidForAttributeSize(cmdbAttribute, cmdbAttribute.getDefaultValue());
        }
        return true;
    }

    /**
     * This method is for case of attribute override.
     * A default value size can not be bigger then its attribute size.
     * The check is skipped when the attribute override has the STATIC_ATTRIBUTE qualifier.
     * @param cmdbClass
     * @param cmdbAttributeOverride
     * @param defaultValue
     */
    protected boolean checkAttributeDefaultValueValidity(CmdbClass cmdbClass,  CmdbAttributeOverride cmdbAttributeOverride, Object defaultValue)
    {
        // A null qualifier set means no STATIC_ATTRIBUTE, so the size check runs.
        CmdbAttributeQualifiers cmdbAttributeQualifiers = cmdbAttributeOverride.getQualifiers();
        // if attribute override has STATIC_ATTRIBUTE qualifier then the value is valid.
        if(cmdbAttributeQualifiers != null && cmdbAttributeQualifiers.getQualifierByName(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName()) != null)
        {
            return true;
        }
        else
        {
            // the calculation is done with the attribute of the parent since its type and size are the resolved ones
            CmdbClass superClass = cmdbClass.getResolvedSuperClass();
            // Only the parent attribute's type and size limit are consulted, so any size carried
            // by the override itself plays no part.
            CmdbAttribute superAttr = superClass.getAttributeByName(cmdbAttributeOverride.getName());  
            return isDefaultValueSizeValidForAttributeSize(superAttr, defaultValue);
        }
    }
    
    /**
     * Check default value size
     * @param cmdbAttribute
     * @param defaultValue
     */
    private boolean isDefaultValueSizeValidForAttributeSize(CmdbAttribute cmdbAttribute, Object defaultValue) 
    {
		// A null default or the model's empty-default marker needs no size check.
		if ( (defaultValue == null) || (CmdbConstants.ClassModel.Attribute.EmptyDefaultValue.equals(defaultValue)) ) {
			return true;		// 1. check that there is default value. 
		}
		if ( (CmdbSimpleTypes.CmdbString.getName()).equals(cmdbAttribute.getType())) {
			// attribute is string default value is type string and not null
			try {
				// String defaults are measured in UTF-8 bytes, not characters. For example, 30
				// copies of é are 30 characters but 60 bytes, which is over the default limit of
				// 50. A non-String value fails the cast inside the try and surfaces as
				// ClassModelException.
				byte[] byteValue = ((String)defaultValue).getBytes(CHARSET);
				int valueSize = byteValue.length;
				return isSizeOk(cmdbAttribute, valueSize); 
			} catch (Exception ex) {
				throw new ClassModelException("Can't validate default value size for attribute "+cmdbAttribute.getName()+" due to", ex);
			}
		}
		else if ( (CmdbSimpleTypes.CmdbBytes.getName()).equals(cmdbAttribute.getType())) {
			// attribute is bytes. default value is given as a string
			int valueSize = ((String)defaultValue).length();
			// For bytes the size is the character count of the given string. This cast sits
			// outside the try, so a non-String default throws ClassCastException directly.
			return isSizeOk(cmdbAttribute, valueSize); 
		} else {
			// 2. check that it's not a string/byte value.
			return true;
		}
	}


	/**
	 * The value size is valid if it's not bigger then the size limit of the attribute,
	 * or then 50 when the attribute has no size limit.
	 * @param cmdbAttribute
	 * @param valueSize
	 */
	private boolean isSizeOk(CmdbAttribute cmdbAttribute, int valueSize) {
		// The fallback of 50 applies to every type, including bytes, whose default in
		// getAttributeSize is 16. So a 30-character bytes default on an attribute with no size
		// limit passes here.
		int attributeSizeLimit = 50;
		if (cmdbAttribute.getSizeLimit() != null) {
			attributeSizeLimit = cmdbAttribute.getSizeLimit().intValue();
		}
		// Equal is allowed: a 50-byte value against the default 50 passes, and 51 fails.
		if (valueSize>attributeSizeLimit) {
			return false;
		}
		return true;
	}


	private void checkAttributeName(CmdbAttribute cmdbAttribute)
    {
        String name = cmdbAttribute.getName();
        checkNameValidity(name);
    }

    private void checkClassName(CmdbClass cmdbClass)
    {
        String name = cmdbClass.getName();
        checkNameValidity(name);
    }
    
    private void checkNameValidity(String name){
        // Only letters and digits as judged by Character.isLetterOrDigit, which includes non-ASCII
        // letters, plus underscore are allowed. For example, host_name1 passes and host-name
        // fails. An empty name passes because the loop never runs, and a null name throws
        // NullPointerException.
        for (int i = 0; i < name.length(); i++){
            char ch = name.charAt(i);
            if (! (Character.isLetterOrDigit(ch)) && ( ! (ch == ("_").charAt(0)) ))
            {
                throw new ClassModelDiffValidationException("Invalid name for an attribute ["+name+"]",ClassModelDiffValidationException.ACTION_NOT_ALLOWED_NOT_VALID_NAME);    
            }
        }    	
	}
    
    
    /**
     * Checks if <code>cmdbAttribute</code> attribute has 'indexed', 'unique'
     * or 'id' qualifier.<br/>
     * @param cmdbAttribute
     * @return <code>true</code> if <code>cmdbAttribute</code> attribute has
     * 'indexed', 'unique' or 'id' qualifier and <code>false</code> otherwise.
     */
    private boolean isIndexedAttribute(CmdbAttribute cmdbAttribute)
    {
        if(cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.INDEXED_ATTRIBUTE.getName())||
           cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.UNIQUE_INDEXED_ATTRIBUTE.getName())||
           cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName()))
        {
            return true;
        }
        return false;
    }
    
    private int getAttributeSize(CmdbAttribute cmdbAttribute)
    {
        int attributeSize;
        // Defaults for an unset limit are 50 for string and 16 for bytes. Other types get
        // Integer.MAX_VALUE, so no size rule can reject them.
        if(cmdbAttribute.getSizeLimit() == null)
        {
            if((CmdbSimpleTypes.CmdbString.getName()).equals(cmdbAttribute.getType()))
            {
                attributeSize = 50;
            }
            else if((CmdbSimpleTypes.CmdbBytes.getName()).equals(cmdbAttribute.getType()))
            {
                attributeSize = 16;
            }
            else
            {
                attributeSize = Integer.MAX_VALUE;
            }
        }
        else
        {
            attributeSize = cmdbAttribute.getSizeLimit().intValue();
        }
        return attributeSize;
    }

    protected void checkAddClass(CmdbClass cmdbClass)
    {
        checkClassName(cmdbClass);
        
        // The class is new, so no instance, pattern or descendant constraints are checked. Each
        // attribute gets the checks checkAddAttribute runs after its constraint step, and the
        // first failing attribute ends the check.
        ReadOnlyIterator attributesIter = cmdbClass.getClassAttributes().getIterator();
        while (attributesIter.hasNext())
        {
            CmdbAttribute cmdbAttribute = (CmdbAttribute)attributesIter.next();
            
            checkAttributeName(cmdbAttribute);
            
            checkAttributeSizeForNewAttribute(cmdbAttribute);

            //DB limit of 900 bytes for indexed column
            if(!isSizeValidForStringTypeAndIndexedAttribute(cmdbAttribute, cmdbAttribute.getSizeLimit())) {
            	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttribute.getName()+
                		"] with index/unique index qualifier and size limit bigger then ="+900+
                		". Current size limit="+cmdbAttribute.getSizeLimit(),
                		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
            
            if (!checkAttributeDefaultValueValidity(cmdbAttribute)) 
            {
            	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttribute.getName()+
                		"] with default value size greater than attribute size",
                		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
            
            if (!checkUpperLowerQualifierTypeValidity(cmdbAttribute)) 
            {
            	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttribute.getName()+
                		"] with qualifier TO_LOWER_CASE/TO_UPPER_CASE and type other than String",
                		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }

            if (!checkUpperLowerQualifierUniqueValidity(cmdbAttribute))
            {
            	throw new ClassModelDiffValidationException("Can't add attribute ["+cmdbAttribute.getName()+
                		"] with both qualifiers TO_LOWER_CASE and TO_UPPER_CASE",
                		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
            }
        }
    }

    public void updateClassAddQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers)
    {
        incrementDiffAmount();
        checkAddClassQualifiers(cmdbClassQualifiers,cmdbClass);
    }


    public void updateClassRemoveQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers)
    {
        incrementDiffAmount();
        checkRemoveClassQualifiers(cmdbClassQualifiers,cmdbClass);
    }


    public void updateAttributeAddQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute,CmdbAttributeQualifiers cmdbAttributeQualifiers)
    {
        incrementDiffAmount();
        // The 900 cap is checked on cmdbAttribute with its current size limit, not on
        // oldAttribute. For example, a string with size limit 1000 gaining INDEXED_ATTRIBUTE is
        // rejected, while a null size limit passes.
        checkAddAttributeQualifiers(cmdbAttributeQualifiers,cmdbClass,cmdbAttribute.getName());
        
        //DB limit of 900 bytes for indexed column
        if(!isSizeValidForStringTypeAndIndexedAttribute(cmdbAttribute, cmdbAttribute.getSizeLimit())) {
        	throw new ClassModelDiffValidationException("Can't update attribute ["+cmdbAttribute.getName()+
            		"] with index/unique index qualifier and size limit bigger then ="+900+
            		". Current size limit="+cmdbAttribute.getSizeLimit(),
            		ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }


    public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute,CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers)
    {
        incrementDiffAmount();
        checkRemoveAttributeQualifiers(cmdbAttributeQualifiers,cmdbClass);
    }

    public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbClassQualifier cmdbClassQualifier)
    {
        incrementDiffAmount();
        //Data item values can be changed, so no constraints here
    }
    
    public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttributeQualifier cmdbAttributeQualifiery)
    {
        incrementDiffAmount();
        //Data item values can be changed, so no constraints here
    }

    public void addTypeDef(CmdbTypeDef typeDef)
    {
        incrementDiffAmount();
    }

    // Accessor methods
    
    protected boolean isFactory(CmdbClass cmdbClass){
        return cmdbClass.isCreatedByFactory();        
    }
    
    protected boolean isFactory(CmdbAttribute cmdbAttribute){
    	return cmdbAttribute.isCreatedByFactory();
    }
    
    protected boolean isFactory(CmdbAttributeOverride cmdbAttributeOverride){
        return cmdbAttributeOverride.isCreatedByFactory();        
    }
    
    protected boolean isFactory(CmdbMethod cmdbMethod){
        return cmdbMethod.isCreatedByFactory();       
    }
    
    protected boolean isFactory(CmdbValidLink cmdbValidLink){
        return cmdbValidLink.isCreatedByFactory();       
    }
    
    protected boolean isFactory(CmdbClassQualifierDef classQualifier){
        return classQualifier.isCreatedByFactory();
    }
    
    protected boolean isFactory(CmdbMethodQualifierDef methodQualifier){
        return methodQualifier.isCreatedByFactory();           
    }
    
    protected boolean isFactory(CmdbAttributeQualifierDef attributeQualifier){
        return attributeQualifier.isCreatedByFactory();        
    }
    
    protected boolean isFactory(CmdbTypeDef typeDef){
        return typeDef.isCreatedByFactory();       
    }
    
    protected boolean isFactory(CmdbListEntry listEntry){
        return listEntry.isCreatedByFactory();        
    }
    
    protected boolean isFactory(CmdbEnumEntry enumEntry){
        return enumEntry.isCreatedByFactory();        
    }
    
    protected boolean isModifiedByUser(CmdbClass cmdbClass){
        return cmdbClass.isModifiedByUser();       
    }
    
    protected boolean isModifiedByUser(CmdbAttributeOverride cmdbAttributeOverride){
        return cmdbAttributeOverride.isModifiedByUser();    
    }
    
    protected boolean isModifiedByUser(CmdbMethod cmdbMethod){
        return cmdbMethod.isModifiedByUser();      
    }
    
    //NOT full impl. LifeCycleListener methods
    
    public CmdbConstants.Subsystem getSubsystem()
    {
        // These lifecycle accessors are not supported by this class, and calling any of them
        // throws.
        throw new UnsupportedOperationException();       
    }


    public ChangeListenerID getID()
    {
        throw new UnsupportedOperationException();
    }


    public CmdbCustomerID getCustomerID()
    {
        throw new UnsupportedOperationException();       
    }


    public void startUp()
    {
        throw new UnsupportedOperationException();        
    }


    public void shutdown()
    {
        throw new UnsupportedOperationException();        
    }



    public void onStartDeployment()
    {
        // Both counters are reset at each deployment start, so they cover a single deployment.
        setDiffAmount(0);
        setChangeAttributeSizeDiff(false);
    }

    public void onFinishDeployment()
    {
    }
    
    //Misc methods
    
    private SubsystemManager getSubsystemManager()
    {
        return _subsystemManager;
    }
    
    private void setSubsystemManager(SubsystemManager subsystemManager)
    {
        _subsystemManager = subsystemManager;
    }
    
    protected CmdbClassModel getClassModel()
    {
        return _classModel;
    }
    
    private void setClassModel(CmdbClassModel classModel)
    {
        // The class model is required: the size checks and updateAttributeOverridePartialState
        // read the old state from it.
        if(classModel == null)
        {
            throw new IllegalArgumentException("classModel was null");
        }
        _classModel = classModel;
    }

    private int getDiffAmount()
    {
        return _diffAmount;
    }

    protected void incrementDiffAmount()
    {
        // At Integer.MAX_VALUE the increment overflows to a negative value, and setDiffAmount then
        // throws IllegalArgumentException.
        setDiffAmount(getDiffAmount()+1);
    }

    private void setDiffAmount(int diffAmount)
    {
        if(diffAmount < 0)
        {
            throw new IllegalArgumentException("diffAmount was negative="+diffAmount);
        }
        _diffAmount = diffAmount;        
    }
    
    private boolean isChangeAttributeSizeDiff()
    {
        return _isChangeAttributeSizeDiff;
    }

    private void setChangeAttributeSizeDiff(boolean changeAttributeSizeDiff)
    {
        _isChangeAttributeSizeDiff = changeAttributeSizeDiff;
    }

}
