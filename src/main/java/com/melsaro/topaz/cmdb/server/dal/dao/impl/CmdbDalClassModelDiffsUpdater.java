/*
 * Turns each class model diff into calls on a CmdbDalClassModelDAO. Additions and removals of
 * classes, valid links, qualifier definitions and type definitions go straight to the matching DAO
 * method; every diff inside a class goes through updateClass with the whole class; enum and list
 * entry changes rewrite the whole type definition. The DAO is the only state held. Committing is
 * left to the caller: nothing here calls commit or rollback on the DAO.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.AbstractClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Applies class model diffs to a class model DAO through its mutators. The diffs of a class carry
 * the class as it is after the update (with its created-by-factory and modified-by-user marks), so
 * every change inside a class is stored by replacing the class. An entry added to an enum or a
 * list comes with the updated type definition, which replaces the stored one; a removed entry may
 * come with the type definition before the update, so it is removed from the stored one.
 */
class CmdbDalClassModelDiffsUpdater extends AbstractClassModelDiffSubscriber {

    /**
     * The DAO every diff is written to; set once in the constructor.
     */
    private CmdbDalClassModelDAO _classModelDAO;

    CmdbDalClassModelDiffsUpdater(CmdbDalClassModelDAO classModelDAO) {
        _classModelDAO = classModelDAO;
    }

    private CmdbDalClassModelDAO getClassModelDAO() {
        return _classModelDAO;
    }

    /**
     * For removals, the stored copy rather than the type definition in the diff is the base the
     * entry is taken out of.
     */
    private CmdbTypeDef getStoredTypeDef(String typeDefName) {
        return getClassModelDAO().getClassModelDefinition().getAllTypeDefs().getCmdbTypeDefByName(typeDefName);
    }

    /**
     * Class, valid link, qualifier definition and type definition diffs map one to one onto DAO
     * methods.
     */
    public void addClass(CmdbClass classAdded) {
        getClassModelDAO().addClass(classAdded);
    }

    public void removeClass(CmdbClass classRemoved) {
        // Uses the class-object overload of removeClass, not the one taking a name.
        getClassModelDAO().removeClass(classRemoved);
    }

    /**
     * A valid link is added or removed as a whole; no diff here updates one.
     */
    public void addValidLink(CmdbValidLink validLinkAdded) {
        getClassModelDAO().addValidLink(validLinkAdded);
    }

    public void removeValidLink(CmdbValidLink validLinkRemoved) {
        getClassModelDAO().removeValidLink(validLinkRemoved);
    }

    /**
     * Qualifier definitions are only ever added; no method here removes one.
     */
    public void addClassQualifierDef(CmdbClassQualifierDef classQualifierDef) {
        getClassModelDAO().addClassQualifierDef(classQualifierDef);
    }

    public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifierDef) {
        getClassModelDAO().addMethodQualifierDef(methodQualifierDef);
    }

    public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifierDef) {
        getClassModelDAO().addAttributeQualifierDef(attributeQualifierDef);
    }

    public void addTypeDef(CmdbTypeDef typeDef) {
        // The same DAO call also stores the updated enums and lists below, replacing the stored
        // one of that name.
        getClassModelDAO().addTypeDef(typeDef);
    }

    public void removeTypeDef(CmdbTypeDef typeDef) {
        getClassModelDAO().removeTypeDef(typeDef);
    }

    /**
     * The class model definition adds a type definition in place of the one of the same name.
     */
    public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry entryChanged) {
        // entryChanged is not read: the updated enum already holds the entry, so storing it whole
        // adds it.
        getClassModelDAO().addTypeDef(cmdbEnum);
    }

    public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry entryChanged) {
        // A stored type definition of that name that is not an enum makes this cast throw
        // ClassCastException.
        CmdbEnum storedEnum = (CmdbEnum) getStoredTypeDef(cmdbEnum.getName());
        // The factory gives a CmdbModifiableEnum built from the stored enum, which offers
        // removeEnumEntry.
        CmdbModifiableEnum updatedEnum = CmdbEnumFactory.createEnum(storedEnum);
        // Entries are removed by key; example: stored keys 1, 2 and 3 with the diff removing key 2
        // leave 1 and 3, and that enum replaces the stored one.
        updatedEnum.removeEnumEntry(entryChanged.getEnumKey());
        getClassModelDAO().addTypeDef(updatedEnum);
    }

    public void updateAddToList(CmdbList cmdbList, CmdbListEntry entryChanged) {
        // Same as updateAddToEnum: the updated list replaces the stored one whole and entryChanged
        // is not read.
        getClassModelDAO().addTypeDef(cmdbList);
    }

    public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry entryChanged) {
        CmdbList storedList = (CmdbList) getStoredTypeDef(cmdbList.getName());
        CmdbModifiableList updatedList = CmdbListFactory.createList(storedList);
        // List entries are removed by their value, as enum entries are by key; example: stored
        // values a, b and c minus b leave a and c.
        updatedList.removeListEntry(entryChanged.getListValue());
        getClassModelDAO().addTypeDef(updatedList);
    }

    /**
     * A diff that has no subscriber method is refused by the validators before the update reaches
     * persistency, so there is nothing to store.
     */
    public void notDefinedDiff(String name) {
    }

    // every change inside a class: the class as it is after the update replaces the stored one

    private void updateClass(CmdbClass updatedClass) {
        // When several diffs of one class carry the same updated class, each repeats the same
        // write, so their order does not change what is stored.
        getClassModelDAO().updateClass(updatedClass);
    }

    /**
     * attributeAdded is not read; the class passed in already contains it.
     */
    public void addAttribute(CmdbClass cmdbClass, CmdbAttribute attributeAdded) {
        updateClass(cmdbClass);
    }

    public void addAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideAdded) {
        updateClass(cmdbClass);
    }

    public void addAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideAdded) {
        updateClass(cmdbClass);
    }

    public void addMethod(CmdbClass cmdbClass, CmdbMethod methodAdded) {
        updateClass(cmdbClass);
    }

    /**
     * The removed attribute is already missing from cmdbClass, so replacing the class drops it
     * from the store.
     */
    public void removeAttribute(CmdbClass cmdbClass, CmdbAttribute attributeRemoved) {
        updateClass(cmdbClass);
    }

    public void removeAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideRemoved) {
        updateClass(cmdbClass);
    }

    public void removeAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideRemoved) {
        updateClass(cmdbClass);
    }

    public void removeMethod(CmdbClass cmdbClass, CmdbMethod methodRemoved) {
        updateClass(cmdbClass);
    }

    /**
     * Display name and description changes are stored the same way as structural ones: by
     * replacing the whole class.
     */
    public void updateClassDisplayName(CmdbClass cmdbClass) {
        updateClass(cmdbClass);
    }

    public void updateClassDescription(CmdbClass cmdbClass) {
        updateClass(cmdbClass);
    }

    public void updateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute attribute) {
        updateClass(cmdbClass);
    }

    public void updateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute attribute) {
        updateClass(cmdbClass);
    }

    public void updateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute attribute) {
        updateClass(cmdbClass);
    }

    /**
     * Override diffs, full or partial, only mark the class for replacing; the override argument
     * itself is not read.
     */
    public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideUpdated) {
        updateClass(cmdbClass);
    }

    public void updateAttributeOverridePartialState(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverrideUpdated) {
        updateClass(cmdbClass);
    }

    public void updateAttributeValueSize(CmdbClass updatedClass, CmdbAttribute attribute) {
        updateClass(updatedClass);
    }

    public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod method) {
        updateClass(cmdbClass);
    }

    public void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod method) {
        updateClass(cmdbClass);
    }

    /**
     * Class qualifier changes are also stored by replacing the class; qualifierChanges is not
     * read.
     */
    public void updateClassAddQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers qualifierChanges) {
        updateClass(cmdbClass);
    }

    public void updateClassRemoveQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers qualifierChanges) {
        updateClass(cmdbClass);
    }

    /**
     * Both attribute and updatedAttribute are ignored; the qualifier changes are taken from the
     * class itself.
     */
    public void updateAttributeAddQualifiers(CmdbClass cmdbClass, CmdbAttribute attribute, CmdbAttribute updatedAttribute,
                                             CmdbAttributeQualifiers qualifierChanges) {
        updateClass(cmdbClass);
    }

    public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass, CmdbAttribute attribute, CmdbAttribute updatedAttribute,
                                                CmdbAttributeQualifiers qualifierChanges) {
        updateClass(cmdbClass);
    }

    public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride,
                                                     CmdbAttributeQualifiers qualifierChanges) {
        updateClass(cmdbClass);
    }

    public void updateAttributePartiallyOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride,
                                                              CmdbAttributeQualifiers qualifierChanges) {
        updateClass(cmdbClass);
    }

    public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride,
                                                        CmdbAttributeQualifiers qualifierChanges) {
        updateClass(cmdbClass);
    }

    public void updateAttributePartiallyOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride,
                                                                 CmdbAttributeQualifiers qualifierChanges) {
        updateClass(cmdbClass);
    }

    /**
     * Method qualifier diffs follow the same rule as attribute qualifier diffs.
     */
    public void updateMethodAddQualifiers(CmdbClass updatedClass, CmdbMethod method, CmdbMethodQualifiers qualifierChanges) {
        updateClass(updatedClass);
    }

    public void updateMethodRemoveQualifiers(CmdbClass updatedClass, CmdbMethod method, CmdbMethodQualifiers qualifierChanges) {
        updateClass(updatedClass);
    }

    /**
     * Three overloads for class, attribute and method qualifiers; Java picks one by the static
     * argument types, and all three store the class.
     */
    public void updateQualifierDataItems(CmdbClass updatedClass, CmdbClassQualifier qualifier) {
        updateClass(updatedClass);
    }

    public void updateQualifierDataItems(CmdbClass updatedClass, CmdbAttribute attribute, CmdbAttributeQualifier qualifier) {
        updateClass(updatedClass);
    }

    public void updateQualifierDataItems(CmdbClass updatedClass, CmdbMethod method, CmdbMethodQualifier qualifier) {
        updateClass(updatedClass);
    }

    /**
     * Only the class after the update reaches the DAO; finding the stored class it replaces is
     * left to the DAO's updateClass.
     */
    public void updateClassName(CmdbClass afterUpdate) {
        updateClass(afterUpdate);
    }

    /**
     * A hierarchy change is stored only through this class; no other class is written here.
     */
    public void updateClassHierarchy(CmdbClass cmdbClass) {
        updateClass(cmdbClass);
    }

    public void updateClassType(CmdbClass afterUpdate) {
        updateClass(afterUpdate);
    }

    /**
     * Type and name changes of attributes and methods likewise pass only the class after the
     * update.
     */
    public void updateAttributeType(CmdbClass afterUpdate, CmdbAttribute attribute) {
        updateClass(afterUpdate);
    }

    public void updateAttributeName(CmdbClass afterUpdate, CmdbAttribute attribute) {
        updateClass(afterUpdate);
    }

    public void updateMethodName(CmdbClass afterUpdate, CmdbMethod method) {
        updateClass(afterUpdate);
    }

    public void updateMethodType(CmdbClass afterUpdate, CmdbMethod method) {
        updateClass(afterUpdate);
    }

    /**
     * Method parameter and command changes, like every other diff inside a class, write the class
     * once more.
     */
    public void updateMethodParams(CmdbClass afterUpdate, CmdbMethod method) {
        updateClass(afterUpdate);
    }

    public void updateMethodCommand(CmdbClass afterUpdate, CmdbMethod method) {
        updateClass(afterUpdate);
    }
}
