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

/**
 * This is an implementation of ClassModel Loader Validator.<p>
 * It handles the case for a factory initiated change.<p>
 *
 */
class FactoryInitiateClassModelChangesValidatorImpl extends AbstractClassModelValidatorSubscriber {

    /**
     * Each callback counts the change first and then throws ClassModelDiffValidationException if
     * the change touches an element that is not a factory element or that the user has modified.
     * Checks on an owning class that is not a factory class use ACTION_NOT_DEFINED; checks on the
     * element itself use ACTION_NOT_ALLOWED.
     */
    FactoryInitiateClassModelChangesValidatorImpl(CmdbClassModel classModel) {
        super(classModel);
    }

    FactoryInitiateClassModelChangesValidatorImpl(SubsystemManager subsystemManager, CmdbClassModel classModel) {
        super(subsystemManager, classModel);
    }


    //----------------
    //-- CLASS
    //----------------

    public void addClass(CmdbClass newClass) {
        // The change is counted before validation, so a rejected change is still included in the
        // diff amount.
        incrementDiffAmount();
        // Adding has no ownership rule here; only the shared add checks apply.
        checkAddClass(newClass);
    }

    //-----------------
    //-- ATTRIBUTES
    //-----------------

    public void addAttribute(CmdbClass ownerClass, CmdbAttribute addedAttribute) {
        incrementDiffAmount();
        // The owner class is not checked, so the factory may add an attribute to a user class.
        checkAddAttribute(ownerClass, addedAttribute);
    }

    public void removeClass(CmdbClass removedClass) {
        incrementDiffAmount();
        // Removing a class that is not a factory class is reported as ACTION_NOT_DEFINED rather
        // than ACTION_NOT_ALLOWED.
        if (!isFactory(removedClass))
            throw new ClassModelDiffValidationException("Factory can't remove user class",
                    ClassModelDiffValidationException.ACTION_NOT_DEFINED);
        checkRemoveClass(removedClass);
    }

    public void removeAttribute(CmdbClass ownerClass, CmdbAttribute removedAttribute) {
        incrementDiffAmount();
        // The owner class is checked first, so a user class gives ACTION_NOT_DEFINED even when the
        // attribute is also a user attribute.
        if (!isFactory(ownerClass))
            throw new ClassModelDiffValidationException("Factory can't remove attribute from a user class",
                    ClassModelDiffValidationException.ACTION_NOT_DEFINED);

        if (!isFactory(removedAttribute))
            throw new ClassModelDiffValidationException("Factory can't remove a user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        // The shared removal check runs only after both ownership checks pass; note that it takes
        // its arguments in reverse order from this callback.
        checkRemoveAttribute(removedAttribute, ownerClass);
    }

    public void removeAttributeOverride(CmdbClass ownerClass, CmdbAttributeOverride removedOverride) {
        incrementDiffAmount();
        // Same order as attribute removal: owner class first with ACTION_NOT_DEFINED, then the
        // override with ACTION_NOT_ALLOWED.
        if (!isFactory(ownerClass))
            throw new ClassModelDiffValidationException("Factory can't remove attribute override from a user class",
                    ClassModelDiffValidationException.ACTION_NOT_DEFINED);

        if (!isFactory(removedOverride))
            throw new ClassModelDiffValidationException("Factory can't remove a user attribute override",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        checkRemoveAttributeOverride(removedOverride, ownerClass);
    }

    public void removeAttributePartiallyOverride(CmdbClass ownerClass, CmdbAttributeOverride removedPartialOverride) {
        incrementDiffAmount();
        if (!isFactory(ownerClass))
            throw new ClassModelDiffValidationException("Factory can't remove attribute partially override from a user class",
                    ClassModelDiffValidationException.ACTION_NOT_DEFINED);

        if (!isFactory(removedPartialOverride))
            throw new ClassModelDiffValidationException("Factory can't remove a user attribute partially override",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        checkRemoveAttributePartiallyOverride(removedPartialOverride, ownerClass);
    }

    public void updateAttributeOverrideDefaultValue(CmdbClass ownerClass, CmdbAttributeOverride updatedAttributeOverride) {
        incrementDiffAmount();
        // Unlike removal, updating an override's default value does not check whether the owner
        // class is a factory class.
        if (!isFactory(updatedAttributeOverride))
            throw new ClassModelDiffValidationException("Factory can't update default value to user attribute override",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        // The flag is read from the override itself, not through isModifiedByUser.
        if (updatedAttributeOverride.isModifiedByUser())
            throw new ClassModelDiffValidationException("Factory can't update default value to modified by user attribute override",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        // Validity is checked last, against the owner class and the override's resolved default
        // value.
        if (!checkAttributeDefaultValueValidity(ownerClass, updatedAttributeOverride, updatedAttributeOverride.getResolvedDefaultValue()))
            throw new ClassModelDiffValidationException("Factory can't update default value [" + updatedAttributeOverride.getName() + "] with default value size greater than attribute size", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateClassDisplayName(CmdbClass updatedClass) {
        incrementDiffAmount();
        if (!isFactory(updatedClass))
            throw new ClassModelDiffValidationException("Factory can't update user class display name",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);

        // A factory element is still protected once the user has modified it; both checks must
        // pass.
        if (isModifiedByUser(updatedClass))
            throw new ClassModelDiffValidationException("Factory can't update class display name for class that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateClassDescription(CmdbClass updatedClass) {
        incrementDiffAmount();
        if (!isFactory(updatedClass))
            throw new ClassModelDiffValidationException("Factory can't update user class description",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        if (isModifiedByUser(updatedClass))
            throw new ClassModelDiffValidationException("Factory can't update class description for class that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateAttributeDisplayName(CmdbClass ownerClass, CmdbAttribute updatedAttribute) {
        incrementDiffAmount();
        if (!isFactory(updatedAttribute))
            throw new ClassModelDiffValidationException("Factory can't update user attribute display name",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);

        if (isModifiedByUser(updatedAttribute))
            throw new ClassModelDiffValidationException("Factory can't update attribute display name for attribute that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }


    public void updateAttributeDescription(CmdbClass ownerClass, CmdbAttribute updatedAttribute) {
        incrementDiffAmount();
        if (!isFactory(updatedAttribute))
            throw new ClassModelDiffValidationException("Factory can't update user attribute description",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        if (isModifiedByUser(updatedAttribute))
            throw new ClassModelDiffValidationException("Factory can't update attribute description for attribute that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateAttributeDefaultValue(CmdbClass ownerClass, CmdbAttribute updatedAttribute) {
        incrementDiffAmount();
        if (!isFactory(updatedAttribute))
            throw new ClassModelDiffValidationException("Factory can't update default value to user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        if (isModifiedByUser(updatedAttribute))
            throw new ClassModelDiffValidationException("Factory can't update default value to modified by user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        // Runs only after both ownership checks pass.
        if (!checkAttributeDefaultValueValidity(updatedAttribute))
            throw new ClassModelDiffValidationException("Factory can't update default value [" + updatedAttribute.getName() + "] with default value size greater than attribute size", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
    }

    public void updateAttributeValueSize(CmdbClass containingClass, CmdbAttribute attribute) {
        // The super call runs before the ownership checks, so whatever it does takes effect even
        // when this method then throws.
        super.updateAttributeValueSize(containingClass, attribute);

        if (!isFactory(attribute))
            throw new ClassModelDiffValidationException("Factory can't update attribute size to user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        // The database size change that follows runs only after both checks pass.
        if (isModifiedByUser(attribute))
            throw new ClassModelDiffValidationException("Factory can't update attribute size to modified by user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);

        // Class database size change
        doUpdateAttributeValueSize(containingClass, attribute);
    }

    /**
     * Handles update of method Display Name, raises exception in case the Display Name
     * was added or updated by user. Factory should not update Display Name if it
     * was previously modified by the user.
     */

    public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
        incrementDiffAmount();
        if (!isFactory(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdbMethod display name",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }

        if (isModifiedByUser(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update cmdbMethod display name for cmdbMethod that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles update of method Description, raises exception in case the Description
     * was added or updated by user. Factory should not update Description if it
     * was previously modified by the user.
     */

    public void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
        incrementDiffAmount();
        if (!isFactory(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdbMethod description",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update cmdbMethod description for cmdbMethod that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles update of method Type, raises exception in case the Type
     * was added or updated by user. Factory should not update Type if it
     * was previously modified by the user.
     */

    public void updateMethodType(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
        incrementDiffAmount();
        if (!isFactory(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdbMethod type",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update cmdbMethod type for cmdbMethod that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles update of method params, raises exception in case the params
     * was added or updated by user. Factory should not update params if it
     * was previously modified by the user.
     */

    public void updateMethodParams(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
        incrementDiffAmount();
        if (!isFactory(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdbMethod params",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update cmdbMethod params for cmdbMethod that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles update of method command, raises exception in case the command
     * was added or updated by user. Factory should not update command if it
     * was previously modified by the user.
     */

    public void updateMethodCommand(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
        incrementDiffAmount();
        if (!isFactory(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdbMethod command",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't update cmdbMethod command for cmdbMethod that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles remove of method, raises exception in case the method
     * was added by user. Factory should not remove methods which where
     * added by user.
     */

    public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
        incrementDiffAmount();
        // Only the method's origin is checked; a factory method that the user has modified can
        // still be removed.
        if (!isFactory(cmdbMethod)) {
            throw new ClassModelDiffValidationException("Factory can't remove user method",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    public void removeValidLink(CmdbValidLink cmdbValidLink) {
        incrementDiffAmount();
        // Only the link's origin is checked; no further removal check follows.
        if (!isFactory(cmdbValidLink)) {
            throw new ClassModelDiffValidationException("Factory can't remove user valid link",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles an added class qualifier definition; only counts the change.
     */

    public void addClassQualifierDef(CmdbClassQualifierDef addedClassQualifierDef) {
        // Adding a qualifier definition is never rejected here; it is only counted.
        incrementDiffAmount();
    }

    /**
     * Handles an added method qualifier definition; only counts the change.
     */

    public void addMethodQualifierDef(CmdbMethodQualifierDef addedMethodQualifierDef) {
        incrementDiffAmount();
    }

    /**
     * Handles an added attribute qualifier definition; only counts the change.
     */

    public void addAttributeQualifierDef(CmdbAttributeQualifierDef addedAttributeQualifierDef) {
        incrementDiffAmount();
    }

    /**
     * Handles remove enum entry from a given cmdb enum.
     * Raises exception in case either the enum or the enum entry were added by user.
     * Factory may only remove entries which were previously added by factory.
     */

    public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {
        incrementDiffAmount();
        // Fails if either the enum or the entry is not a factory element; when the enum fails, the
        // entry is not evaluated.
        if (!isFactory(cmdbEnum) || !isFactory(enumEntry)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdb enum",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles remove list entry from a given cmdb list
     * Raises exception in case either the list or the list entry were added by user.
     * Factory may only remove entries which were previously added by factory.
     */

    public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry) {
        incrementDiffAmount();
        // Same rule as enum removal: both the list and the entry must be factory elements.
        if (!isFactory(cmdbList) || !isFactory(listEntry)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdb list",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles add enum entry to a given cmdb enum.
     * Raises exception in case either the enum or the enum entry were added by user.
     */

    public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {
        incrementDiffAmount();
        // For an add, the entry being added must also be marked as a factory element, or the add
        // is rejected.
        if (!isFactory(cmdbEnum) || !isFactory(enumEntry)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdb enum",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Handles add list entry to a given cmdb list.
     * Raises exception in case either the list or the list entry were added by user.
     */

    public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry) {
        incrementDiffAmount();
        // Both the list and the added entry must be factory elements.
        if (!isFactory(cmdbList) || !isFactory(listEntry)) {
            throw new ClassModelDiffValidationException("Factory can't update user cmdb list",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    public void removeTypeDef(CmdbTypeDef typeDef) {
        incrementDiffAmount();
        // The ownership check runs before checkRemoveTypeDef, so the typedef checks run only for
        // factory typedefs.
        if (!isFactory(typeDef)) {
            throw new ClassModelDiffValidationException("Factory can't remove user typedef",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        checkRemoveTypeDef(typeDef);
    }
}
