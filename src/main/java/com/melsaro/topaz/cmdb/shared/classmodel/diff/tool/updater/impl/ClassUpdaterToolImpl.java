/*
 * Applies a stream of class-model diff callbacks to one class definition and yields the resolved
 * result. The constructor wraps the given definition in a modifiable one held in a single field,
 * and each add, remove or update callback rewrites that shared object in place. Most changes
 * rebuild an attribute, override or method through a factory copy and then swap it back in by name
 * through the replace helpers. Changes initiated by the factory skip entities that the user
 * created or modified, and log a warning instead. getUpdatedClass should be called after the diffs
 * are applied, since it resolves whatever state the definition holds at that moment.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves a single class: every callback reads and writes the same modifiable
 * definition, and the class passed to each callback is used only for names and logging or as the
 * source of new values.
 */
class ClassUpdaterToolImpl extends AbstractUpdaterTool implements ClassUpdaterTool {

	/**
	 * The one piece of mutable state: set once in the constructor, never null afterwards, and
	 * rewritten by every applying callback.
	 */
	private CmdbModifiableClassDefinition _modifiableClassDefinition;
	private static Log _logger = LogFactory.getEasyLog(ClassUpdaterToolImpl.class);
	/**
	 * Suffix appended to every skip warning in this class, so each logged refusal ends by stating
	 * that the diff was dropped.
	 */
	private static final String DIFF_WILL_BE_IGNORED_MSG = ". Diff will be ignored.";	
	
	/**
	 * Builds the modifiable definition from the given class definition through the factory; the
	 * setter throws IllegalArgumentException if the factory returns null.
	 */
	ClassUpdaterToolImpl(CmdbClassModel classModel, CmdbClassDefinition classDefinition, ClassModelDiffInitiator initiator) {
		super(classModel, initiator);
		CmdbModifiableClassDefinition modifiableClassDefinition = CmdbClassFactory.createModifiableClassDefinition(classDefinition);
		setModifiableClassDefinition(modifiableClassDefinition);
	}	
	
	/**
	 * Resolves the current modifiable definition against the class model on every call, so the
	 * result reflects all diffs applied so far and nothing applied afterwards.
	 */
	public CmdbClass getUpdatedClass() {
		CmdbClass updatedClass = getClassModel().resolveCmdbClassDefinition(getModifiableClassDefinition());
		return updatedClass;
	}

	
	/**
	 * Does not read the passed class; it only stamps the definition given at construction as
	 * deep-created by the factory when the factory is the initiator, so that definition is taken
	 * to be the class being added.
	 */
	public void addClass(CmdbClass cmdbClass) {
		getModifiableClassDefinition().setDeepCreatedByFactory(isFactoryInitiator());
	}

	/**
	 * Copies the incoming attribute into a modifiable definition, stamps it deep-created by the
	 * factory according to the initiator, and swaps it in by name, appending it when no attribute
	 * of that name exists yet.
	 */
	public void addAttribute(CmdbClass cmdbclass, CmdbAttribute cmdbAttribute) {
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(cmdbAttribute);
		modifiableAttributeDefinition.setDeepCreatedByFactory(isFactoryInitiator());
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Same flow as addAttribute but for overrides, which live in the definition's override
	 * collection and are swapped in by replaceAttributeOverride.
	 */
	public void addAttributeOverride(CmdbClass cmdbclass,
			CmdbAttributeOverride cmdbAttributeOverride) {
		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory.createModifiableAttributeOverrideDefinition(cmdbAttributeOverride);
		modifiableAttributeOverrideDefinition.setDeepCreatedByFactory(isFactoryInitiator());
		replaceAttributeOverride(modifiableAttributeOverrideDefinition);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool#addAttributePartiallyOverride(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass, com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride)
	 */
	public void addAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// Partial overrides take exactly the same path as full ones; there is no separate handling
		// for them here.
		addAttributeOverride(cmdbClass, cmdbAttributeOverride);
	}

	/**
	 * Copies the incoming method through the method factory, stamps the factory flag, and swaps it
	 * in by name so an existing method of the same name is replaced in place.
	 */
	public void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(cmdbMethod);
		modifiableMethodDefinition.setDeepCreatedByFactory(isFactoryInitiator());
		replaceMethod(modifiableMethodDefinition);
	}

	/**
	 * The enum, valid-link, qualifier-definition, type-definition and class-removal callbacks
	 * below leave the wrapped class definition unchanged.
	 */
	public void addEnum(CmdbEnum cmdbEnum) {
		
	}
	
	public void addValidLink(CmdbValidLink cmdbValidLink) {
		
	}

	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {
		
	}
	
	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier){
		
	}
	
	public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier){
		
	}
	
	public void addTypeDef(CmdbTypeDef cmdbTypeDef){
		
	}
	
	public void removeClass(CmdbClass cmdbClass) {
		
	}

	/**
	 * Looks up the current attribute by the diff's name so the ownership check runs against this
	 * definition's copy, not the incoming one.
	 */
	public void removeAttribute(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		// Under a factory-initiated diff, an attribute the user created or modified is kept and
		// only a warning is logged.
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(attributeDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't remove a user attribute. attribute: " + cmdbAttribute.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}            
			return;
		}
		getModifiableClassDefinition().removeAttribute(cmdbAttribute.getName());
	}

	/**
	 * Overrides are looked up in getAllAttributeOverrides, the same collection
	 * replaceAttributeOverride rebuilds, so the check and the removal see the same entries.
	 */
	public void removeAttributeOverride(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {
		CmdbAttributeOverrideDefinition originalAttr = getModifiableClassDefinition().getAllAttributeOverrides().getAttributeOverrideDefinitionByName(cmdbAttributeOverride.getName());            
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(originalAttr)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't remove a user attribute override. attribute: " + cmdbAttributeOverride.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                            
			return;
		}
		getModifiableClassDefinition().removeAttributeOverride(cmdbAttributeOverride.getName());
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool#removeAttributePartiallyOverride(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass, com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride)
	 */
	public void removeAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// Delegates unchanged; a partial override is removed like any other override.
		removeAttributeOverride(cmdbClass, cmdbAttributeOverride);
	}

	/**
	 * Same guard as removeAttribute, applied to the class's own method of that name before
	 * removing it.
	 */
	public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(methodDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't remove user method " + cmdbMethod.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}
			return;
		}
		getModifiableClassDefinition().removeMethod(cmdbMethod.getName());
	}

	public void removeEnum(CmdbEnum cmdbEnum){
		
	}
	
	public void removeValidLink(CmdbValidLink cmdbValidLink){
		
	}
	
	public void removeTypeDef(CmdbTypeDef cmdbTypeDef){
		
	}
	
	/**
	 * The guard checks the class definition itself: a factory diff cannot rename the display of a
	 * class the user touched or created.
	 */
	public void updateClassDisplayName(CmdbClass cmdbClass) {
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(getModifiableClassDefinition())) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update class display name for class that was modified by the user. class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}
			return;
		}
		getModifiableClassDefinition().setDisplayName(cmdbClass.getDisplayName());
		// Marking happens after the change, so a user-initiated edit flags the class as
		// user-modified and later factory diffs will skip it.
		markModifiableByUser(getModifiableClassDefinition());
	}

	/**
	 * Same guard-set-mark sequence as updateClassDisplayName, applied to the description.
	 */
	public void updateClassDescription(CmdbClass cmdbClass) {
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(getModifiableClassDefinition())) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update class description for class that was modified by the user. class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}
			return;
		}
		getModifiableClassDefinition().setDescription(cmdbClass.getDescription());
		markModifiableByUser(getModifiableClassDefinition());
	}

	/**
	 * The pattern shared by the attribute updates: find the current attribute by name, refuse
	 * factory changes to user-owned ones, copy it into a modifiable definition, set the one
	 * changed property, mark it, and swap it back in.
	 */
	public void updateAttributeDisplayName(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(attributeDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update attribute display name for attribute that was modified by the user. attribute: " + cmdbAttribute.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                
			return;
		}
		// The looked-up value is a read-only definition type, so the factory copy is what gives
		// access to setters; the change reaches the class only through replaceAttribute.
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setDisplayName(cmdbAttribute.getDisplayName());
		markModifiableByUser(modifiableAttributeDefinition);
		// Replacing by name keeps the attribute in the position it already held among the class
		// attributes.
		replaceAttribute(modifiableAttributeDefinition);        
	}

	/**
	 * Same flow as updateAttributeDisplayName, carrying the description over from the incoming
	 * attribute.
	 */
	public void updateAttributeDescription(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(attributeDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update attribute description for attribute that was modified by the user. attribute: " + cmdbAttribute.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                
			return;
		}
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setDescription(cmdbAttribute.getDescription());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);        
	}

	/**
	 * Same flow, carrying the default value over from the incoming attribute.
	 */
	public void updateAttributeDefaultValue(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(attributeDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update default value to modified by user attribute " + cmdbAttribute.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                
			return;
		}
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setDefaultValue(cmdbAttribute.getDefaultValue());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);        
	}

	/**
	 * The ownership check reads the override before anything is removed, so a refused diff leaves
	 * the override collection untouched.
	 */
	public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {
		CmdbAttributeOverrideDefinition originalAttr = getModifiableClassDefinition().getAllAttributeOverrides().getAttributeOverrideDefinitionByName(cmdbAttributeOverride.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(originalAttr)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update default value to modified by user attribute override: " + cmdbAttributeOverride.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                
			return;
		}
		
		// The override is removed before the copy is made, so replaceAttributeOverride no longer
		// finds it by name and re-adds it after every other override rather than in its old slot.
		CmdbAttributeOverrideDefinition attributeOverrideDefinition = getModifiableClassDefinition().removeAttributeOverride(cmdbAttributeOverride.getName());
		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory.createModifiableAttributeOverrideDefinition(attributeOverrideDefinition);
		modifiableAttributeOverrideDefinition.setDefaultValue(cmdbAttributeOverride.getDefaultValue());
		markModifiableByUser(modifiableAttributeOverrideDefinition);
		replaceAttributeOverride(modifiableAttributeOverrideDefinition);        
	}
	
	/**
	 * Same remove-copy-replace flow as the default-value update, carrying over only the
	 * partial-override flag.
	 */
	public void updateAttributeOverridePartialState(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {
		CmdbAttributeOverrideDefinition originalAttributeOverrideDefinition = getModifiableClassDefinition().getAllAttributeOverrides().getAttributeOverrideDefinitionByName(cmdbAttributeOverride.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(originalAttributeOverrideDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update attribute override partial state to modified by user attribute override: " + cmdbAttributeOverride.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                
			return;
		}
		
		CmdbAttributeOverrideDefinition attributeOverrideDefinition = getModifiableClassDefinition().removeAttributeOverride(cmdbAttributeOverride.getName());
		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory.createModifiableAttributeOverrideDefinition(attributeOverrideDefinition);
		modifiableAttributeOverrideDefinition.setPartiallyOverride(cmdbAttributeOverride.isPartiallyOverride());
		markModifiableByUser(modifiableAttributeOverrideDefinition);
		replaceAttributeOverride(modifiableAttributeOverrideDefinition);        
	}

	/**
	 * Same flow as the other attribute updates, carrying the size limit over from the incoming
	 * attribute.
	 */
	public void updateAttributeValueSize(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(attributeDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update attribute size to modified by user attribute " + cmdbAttribute.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                
			return;
		}
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setSizeLimit(cmdbAttribute.getSizeLimit());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);        
	}

	/**
	 * The pattern shared by the method updates: look up the method by name, refuse factory changes
	 * to user-owned ones, copy it through the method factory, set one property, mark it, and swap
	 * it back in by name.
	 */
	public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(methodDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update cmdbMethod display name for cmdbMethod that was modified by the user. method: " + cmdbMethod.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                
			return;
		}
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(methodDefinition);
		modifiableMethodDefinition.setDisplayName(cmdbMethod.getDisplayName());
		markModifiableByUser(modifiableMethodDefinition);
		replaceMethod(modifiableMethodDefinition);        
	}

	/**
	 * Same flow as updateMethodDisplayName, carrying the description over.
	 */
	public void updateMethodDescription(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(methodDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update cmdbMethod description for cmdbMethod that was modified by the user. method: " + cmdbMethod.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}                
			return;
		}
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(methodDefinition);
		modifiableMethodDefinition.setDescription(cmdbMethod.getDescription());
		markModifiableByUser(modifiableMethodDefinition);
		replaceMethod(modifiableMethodDefinition);        
	}

	/**
	 * Unlike the other method updates this runs without the ownership check; it looks the method
	 * up by the incoming name and writes that same name back before marking and replacing.
	 */
	public void updateMethodName(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(methodDefinition);
		modifiableMethodDefinition.setName(cmdbMethod.getName());
		markModifiableByUser(modifiableMethodDefinition);
		replaceMethod(modifiableMethodDefinition);        
	}

	/**
	 * Same guarded flow, carrying the method type over from the incoming method.
	 */
	public void updateMethodType(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(methodDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update cmdbMethod type for cmdbMethod that was modified by the user. method: " + cmdbMethod.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}     
			return;
		}
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(methodDefinition);
		modifiableMethodDefinition.setType(cmdbMethod.getType());
		markModifiableByUser(modifiableMethodDefinition);
		replaceMethod(modifiableMethodDefinition);        
	}

	/**
	 * Replaces the whole parameter list: every current parameter is removed from the copy, then
	 * every parameter of the incoming method is added, so the result matches the incoming list and
	 * not a merge of the two.
	 */
	public void updateMethodParams(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(methodDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update cmdbMethod params for cmdbMethod that was modified by the user. method: " + cmdbMethod.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}  
			return;
		}
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(methodDefinition);        
		//Remove old params:
		CmdbParams paramsToRemove = (CmdbParams)modifiableMethodDefinition.getParams().getDeepReadOnlyCopy();
		// A method with no parameter collection skips the removal step; the addition step below
		// makes the same check on the incoming side.
		if (paramsToRemove != null) {
			ReadOnlyIterator paramsIter = paramsToRemove.getIterator();
			while (paramsIter.hasNext()) {
				CmdbParam param = (CmdbParam)paramsIter.next();
				modifiableMethodDefinition.remove(param);
			}
		}
		//Add new params:
		CmdbParams paramsToAdd = cmdbMethod.getParams();
		if (paramsToAdd != null) {
			ReadOnlyIterator paramsIter = paramsToAdd.getIterator();
			while (paramsIter.hasNext()) {
				CmdbParam param = (CmdbParam)paramsIter.next();
				modifiableMethodDefinition.addParam(param);
			}
		}
		markModifiableByUser(modifiableMethodDefinition);
		replaceMethod(modifiableMethodDefinition);        
	}

	/**
	 * Same guarded flow, carrying the command over from the incoming method.
	 */
	public void updateMethodCommand(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		if (isModifiedOrCreatedByUserAndInitiatedByFactory(methodDefinition)) {
			if (_logger.isWarnEnabled()) {
				_logger.warn("Factory can't update cmdbMethod command for cmdbMethod that was modified by the user. method: " + cmdbMethod.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
			}  
			return;
		}
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(methodDefinition);
		modifiableMethodDefinition.setCommand(cmdbMethod.getCommand());
		markModifiableByUser(modifiableMethodDefinition);
		replaceMethod(modifiableMethodDefinition);        
	}
	
	/**
	 * Adds each given qualifier to the class directly, with no ownership check; each is copied
	 * through the qualifier factory and stamped with the factory flag according to the initiator.
	 */
	public void updateClassAddQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers) {
		ReadOnlyIterator iter = cmdbClassQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbClassQualifier classQualifier = (CmdbClassQualifier)iter.next();
			CmdbModifiableClassQualifier modifiableClassQualifier = CmdbClassQualifierFactory.createQualifier(classQualifier);
			modifiableClassQualifier.setDeepCreatedByFactory(isFactoryInitiator());
			getModifiableClassDefinition().addQualifier(modifiableClassQualifier);
		}
	}

	/**
	 * Processes each qualifier on its own, so one refused qualifier does not stop the others from
	 * being removed.
	 */
	public void updateClassRemoveQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers) {
		ReadOnlyIterator iter = cmdbClassQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbClassQualifier classQualifier = (CmdbClassQualifier)iter.next();
			CmdbClassQualifier originalClassQualifier = getModifiableClassDefinition().getClassQualifiers().getQualifierByName(classQualifier.getName());
			// A qualifier the class does not have skips the check and goes straight to removal;
			// only an existing user-owned one is protected under a factory diff.
			if (originalClassQualifier != null && isModifiedOrCreatedByUserAndInitiatedByFactory(originalClassQualifier)) {
				if (_logger.isWarnEnabled()) {
					_logger.warn("Factory can't remove class qualifier that was modified by the user. qualifier: " + classQualifier.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
				}                            
				continue;                
			}
			
			// Removal is passed the incoming qualifier object, not the one looked up by name.
			getModifiableClassDefinition().removeQualifier(classQualifier);
		}
	}

	/**
	 * Adds each qualifier to a copy of the attribute rather than to the stored one, then swaps the
	 * copy in once after the loop, so the class sees the whole batch in one replacement.
	 */
	public void updateAttributeAddQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute,
			CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(attributeDefinition);                
		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier)iter.next();
			CmdbModifiableAttributeQualifier modifiableAttributeQualifier = CmdbAttributeQualifierFactory.create(attributeQualifier);
			modifiableAttributeQualifier.setDeepCreatedByFactory(isFactoryInitiator());
			modifiableAttributeDefinition.addQualifier(modifiableAttributeQualifier);
		}
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * The ownership check reads qualifiers from the stored attribute, while removals are made on
	 * its modifiable copy; the copy is swapped in once after the loop.
	 */
	public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute,
			CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(attributeDefinition);                
		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier)iter.next();
			// Looking up by name on the stored definition means the check sees the qualifier as it
			// was before any removal in this batch.
			CmdbAttributeQualifier originalAttributeQualifier = attributeDefinition.getQualifierByName(attributeQualifier.getName());
			if (originalAttributeQualifier != null && isModifiedOrCreatedByUserAndInitiatedByFactory(originalAttributeQualifier)) {
				if (_logger.isWarnEnabled()) {
					_logger.warn("Factory can't remove attribute qualifier that was modified by the user. qualifier: " + attributeQualifier.getName() + ". attribute: " + attributeDefinition.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
				}                
				continue;
			}
			// Qualifiers not refused above are removed from the copy whether or not the attribute
			// actually carries them.
			modifiableAttributeDefinition.removeQualifier(attributeQualifier); 
		}
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * The override is pulled out of the class first and later re-added by
	 * replaceAttributeOverride, so after this call it sits after every other override.
	 */
	public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// No ownership check is made on the override itself; only the added qualifiers are stamped
		// with the factory flag.
		CmdbAttributeOverrideDefinition attributeOverrideDefinition = getModifiableClassDefinition().removeAttributeOverride(cmdbAttributeOverride.getName());
		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory.createModifiableAttributeOverrideDefinition(attributeOverrideDefinition);                
		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier)iter.next();
			CmdbModifiableAttributeQualifier modifiableAttributeQualifier = CmdbAttributeQualifierFactory.create(attributeQualifier);
			modifiableAttributeQualifier.setDeepCreatedByFactory(isFactoryInitiator());
			modifiableAttributeOverrideDefinition.addQualifier(modifiableAttributeQualifier);
		}
		replaceAttributeOverride(modifiableAttributeOverrideDefinition);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool#updateAttributePartiallyOverrideAddQualifiers(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass, com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride, com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers)
	 */
	public void updateAttributePartiallyOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// Delegates unchanged; partial overrides gain qualifiers exactly as full overrides do.
		updateAttributeOverrideAddQualifiers(cmdbClass, cmdbAttributeOverride, cmdbAttributeQualifiers);
	}
	
	/**
	 * Removes the override from the class, copies it, strips the qualifiers the diff lists, and
	 * re-adds the copy after every other override.
	 */
	public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {            
		CmdbAttributeOverrideDefinition attributeOverrideDefinition = getModifiableClassDefinition().removeAttributeOverride(cmdbAttributeOverride.getName());
		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory.createModifiableAttributeOverrideDefinition(attributeOverrideDefinition);                
		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier)iter.next();
			// Qualifier ownership is read from the removed original, not the copy, so removals
			// earlier in the loop do not affect later checks.
			CmdbAttributeQualifier originalAttributeQualifier = attributeOverrideDefinition.getQualifiers().getQualifierByName(attributeQualifier.getName());
			if (originalAttributeQualifier != null && isModifiedOrCreatedByUserAndInitiatedByFactory(originalAttributeQualifier)) {
				if (_logger.isWarnEnabled()) {
					_logger.warn("Factory can't remove attribute override qualifier that was modified by the user. qualifier: " + attributeQualifier.getName() + ". attribute: " + attributeOverrideDefinition.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
				}                
				continue;
			}
			modifiableAttributeOverrideDefinition.removeQualifier(attributeQualifier); 
		}
		replaceAttributeOverride(modifiableAttributeOverrideDefinition);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool#updateAttributePartiallyOverrideRemoveQualifiers(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass, com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride, com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers)
	 */
	public void updateAttributePartiallyOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// Delegates unchanged; partial overrides lose qualifiers exactly as full overrides do.
		updateAttributeOverrideRemoveQualifiers(cmdbClass, cmdbAttributeOverride, cmdbAttributeQualifiers);
	}
	
	/**
	 * Same shape as updateAttributeAddQualifiers but for a method: no ownership check on the
	 * method, each copied qualifier stamped with the factory flag, one replacement after the loop.
	 */
	public void updateMethodAddQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(methodDefinition);                
		ReadOnlyIterator iter = cmdbMethodQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbMethodQualifier methodQualifier = (CmdbMethodQualifier)iter.next();
			CmdbModifiableMethodQualifier modifiableMethodQualifier = CmdbMethodQualifierFactory.create(methodQualifier);
			modifiableMethodQualifier.setDeepCreatedByFactory(isFactoryInitiator());
			modifiableMethodDefinition.addQualifier(modifiableMethodQualifier);
		}
		replaceMethod(modifiableMethodDefinition);
	}

	/**
	 * Checks each qualifier against the stored method's qualifiers and removes the unprotected
	 * ones from the copy, then swaps the copy in by name.
	 */
	public void updateMethodRemoveQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) {
		CmdbMethod methodDefinition = getModifiableClassDefinition().getClassMethods().getMethod(cmdbMethod.getName());
		CmdbModifiableMethod modifiableMethodDefinition = CmdbMethodFactory.create(methodDefinition);                
		ReadOnlyIterator iter = cmdbMethodQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbMethodQualifier methodQualifier = (CmdbMethodQualifier)iter.next();
			CmdbMethodQualifier originalMethodQualifier = methodDefinition.getMethodQualifiers().getQualifierByName(methodQualifier.getName());
			if (originalMethodQualifier != null && isModifiedOrCreatedByUserAndInitiatedByFactory(originalMethodQualifier)) {
				if (_logger.isWarnEnabled()) {
					_logger.warn("Factory can't remove method qualifier that was modified by the user. qualifier: " + methodQualifier.getName() + ". method: " + methodDefinition.getName() + ". class: " + cmdbClass.getName() + DIFF_WILL_BE_IGNORED_MSG);
				}                
				continue;
			}
			modifiableMethodDefinition.removeQualifier(methodQualifier);
		}
		replaceMethod(modifiableMethodDefinition);
	}
	
	/**
	 * The qualifier data-item, enum-entry and list-entry callbacks below leave the class
	 * definition unchanged.
	 */
	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbClassQualifier cmdbClassQualifier) {
		
	}	
	
	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttributeQualifier cmdbAttributeQualifiery) {
		
	}
	
	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifier cmdbMethodQualifier) {
		
	}

	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry){
		
	}
	
	public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry){
		
	}
	
	/**
	 * Class name, type and superclass updates apply without the ownership check, so a factory diff
	 * changes them even on a user-modified class, and the class is then marked.
	 */
	public void updateClassName(CmdbClass cmdbClass) {
		getModifiableClassDefinition().setName(cmdbClass.getName());
		markModifiableByUser(getModifiableClassDefinition());
	}

	public void updateClassType(CmdbClass cmdbClass) {
		getModifiableClassDefinition().setClassType(cmdbClass.getClassType());
		markModifiableByUser(getModifiableClassDefinition());
	}

	public void updateClassHierarchy(CmdbClass cmdbClass) {
		getModifiableClassDefinition().setSuperClass(cmdbClass.getSuperClass());
		markModifiableByUser(getModifiableClassDefinition());
	}

	/**
	 * Looks up the attribute by the incoming name and writes that name back, with no ownership
	 * check, then marks the copy and swaps it in.
	 */
	public void updateAttributeName(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setName(cmdbAttribute.getName());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Changes the attribute's type with no ownership check, then marks the copy and swaps it in by
	 * name.
	 */
	public void updateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition().getClassAttributes().getAttributeDefinitionByName(cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setType(cmdbAttribute.getType());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Diffs with no defined handling are accepted and dropped without logging.
	 */
	public void notDefinedDiff(String diffInformation){
		
	}
	
	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry){
	
	}
	
	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry){
		
	}
	
	/**
	 * Only a false flag is written: it becomes whatever isUserInitiator() returns, so once true it
	 * is never reset here. For example, a class with the flag false updated by a user diff ends
	 * with it true, and a later factory diff leaves it true.
	 */
	private void markModifiableByUser(CmdbModifiableClassDefinition modifiableClassDefinition) {
		// The flag is compared through equals, so isModifiedByUser returns an object rather than a
		// primitive boolean here.
		if (modifiableClassDefinition.isModifiedByUser().equals(false)) {
			modifiableClassDefinition.setModifiedByUser(isUserInitiator());
		}
	}
	
	/**
	 * Same one-way rule as the class overload, applied to an attribute copy before it is swapped
	 * back in.
	 */
	private void markModifiableByUser(CmdbModifiableAttributeDefinition modifiableAttributeDefinition) {
		if (modifiableAttributeDefinition.isModifiedByUser().equals(false)) {
			modifiableAttributeDefinition.setModifiedByUser(isUserInitiator());
		}
	}
	
	/**
	 * Same one-way rule, applied to a method copy before replaceMethod stores it.
	 */
	private void markModifiableByUser(CmdbModifiableMethod modifiableMethod) {
		if (modifiableMethod.isModifiedByUser().equals(false)) {
			modifiableMethod.setModifiedByUser(isUserInitiator());
		}
	}
	
	/**
	 * Same one-way rule, applied to an override copy before replaceAttributeOverride stores it.
	 */
	private void markModifiableByUser(CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition) {
		if (modifiableAttributeOverrideDefinition.isModifiedByUser().equals(false)) {
			modifiableAttributeOverrideDefinition.setModifiedByUser(isUserInitiator());
		}
	}
	
	/**
	 * Rebuilds the method collection around one method. With methods a, b, c and a new b the list
	 * becomes a, new b, c; with a new d it becomes a, b, c, d. Every listed name is then removed
	 * and the list is re-added in order.
	 */
	private void replaceMethod(CmdbMethod methodDefinition) {
		// Capacity is the current size plus one, enough for the case where the method is new and
		// appended at the end.
		List methodDefinitionsList = new ArrayList(getModifiableClassDefinition().getClassMethods().getSize() + 1);
		boolean isMethodAdded = false;
		ReadOnlyIterator iter = getModifiableClassDefinition().getClassMethods().getIterator();
		while (iter.hasNext()) {
			CmdbMethod cmdbMethod = (CmdbMethod)iter.next();
			// Matching is by exact name, so the replacement takes the slot of the method with that
			// name and every other method keeps its place.
			if (cmdbMethod.getName().equals(methodDefinition.getName())) {
				methodDefinitionsList.add(methodDefinition);
				isMethodAdded = true;
			} else {
				methodDefinitionsList.add(cmdbMethod);
			}
		}
		// No method had that name, so the new one goes at the end of the list.
		if (!isMethodAdded) {
			methodDefinitionsList.add(methodDefinition);
		}
		// Removal walks the snapshot list, not the definition's own collection, so the definition
		// is never changed while its iterator is in use.
		Iterator removeIter = methodDefinitionsList.iterator();
		while (removeIter.hasNext()) {
			CmdbMethod cmdbMethod = (CmdbMethod)removeIter.next();
			getModifiableClassDefinition().removeMethod(cmdbMethod.getName());
		}
		// Re-adding the whole list in order, rather than only the one method, rebuilds the
		// collection in the list's order.
		Iterator addIter = methodDefinitionsList.iterator();
		while (addIter.hasNext()) {
			CmdbMethod cmdbMethod = (CmdbMethod)addIter.next();
			getModifiableClassDefinition().addMethod(cmdbMethod);
		}
	}
	
	/**
	 * Same rebuild as replaceMethod applied to class attributes: substitute by name or append,
	 * then remove every listed name and re-add the list in order.
	 */
	private void replaceAttribute(CmdbAttributeDefinition attributeDefinition) {
		List attributeDefinitionsList = new ArrayList(getModifiableClassDefinition().getClassAttributes().getSize() + 1);
		boolean isAttributeAdded = false;
		ReadOnlyIterator iter = getModifiableClassDefinition().getClassAttributes().getIterator();
		while (iter.hasNext()) {
			CmdbAttributeDefinition cmdbAttributeDefinition = (CmdbAttributeDefinition)iter.next();
			if (cmdbAttributeDefinition.getName().equals(attributeDefinition.getName())) {
				// The passed definition takes the matching attribute's slot; for attributes x, y,
				// z with a new y the list is x, new y, z.
				attributeDefinitionsList.add(attributeDefinition);
				isAttributeAdded = true;
			} else {
				attributeDefinitionsList.add(cmdbAttributeDefinition);
			}
		}
		if (!isAttributeAdded) {
			attributeDefinitionsList.add(attributeDefinition);
		}
		// Removal iterates the snapshot list so the class attributes are never changed during
		// their own iteration.
		Iterator removeIter = attributeDefinitionsList.iterator();
		while (removeIter.hasNext()) {
			CmdbAttributeDefinition cmdbAttributeDefinition = (CmdbAttributeDefinition)removeIter.next();
			getModifiableClassDefinition().removeAttribute(cmdbAttributeDefinition.getName());
		}
		Iterator addIter = attributeDefinitionsList.iterator();
		while (addIter.hasNext()) {
			CmdbAttributeDefinition cmdbAttributeDefinition = (CmdbAttributeDefinition)addIter.next();
			getModifiableClassDefinition().addAttribute(cmdbAttributeDefinition);
		}
	}
	
	/**
	 * Same rebuild for overrides. Callers that removed the override beforehand make it absent from
	 * this scan, so it is appended after the rest.
	 */
	private void replaceAttributeOverride(CmdbAttributeOverrideDefinition attributeOverrideDefinition) {
		List attributeOverrideDefinitionsList = new ArrayList(getModifiableClassDefinition().getAllAttributeOverrides().getSize() + 1);
		boolean isAttributeAdded = false;
		ReadOnlyIterator iter = getModifiableClassDefinition().getAllAttributeOverrides().getIterator();
		while (iter.hasNext()) {
			CmdbAttributeOverrideDefinition cmdbAttributeOverrideDefinition = (CmdbAttributeOverrideDefinition)iter.next();
			if (cmdbAttributeOverrideDefinition.getName().equals(attributeOverrideDefinition.getName())) {
				attributeOverrideDefinitionsList.add(attributeOverrideDefinition);
				isAttributeAdded = true;
			} else {
				attributeOverrideDefinitionsList.add(cmdbAttributeOverrideDefinition);
			}
		}
		if (!isAttributeAdded) {
			attributeOverrideDefinitionsList.add(attributeOverrideDefinition);
		}
		// Removal by name walks the snapshot list, then the full list is re-added so the final
		// order is the list's order.
		Iterator removeIter = attributeOverrideDefinitionsList.iterator();
		while (removeIter.hasNext()) {
			CmdbAttributeOverrideDefinition cmdbAttributeOverrideDefinition = (CmdbAttributeOverrideDefinition)removeIter.next();
			getModifiableClassDefinition().removeAttributeOverride(cmdbAttributeOverrideDefinition.getName());
		}
		Iterator addIter = attributeOverrideDefinitionsList.iterator();
		while (addIter.hasNext()) {
			CmdbAttributeOverrideDefinition cmdbAttributeOverrideDefinition = (CmdbAttributeOverrideDefinition)addIter.next();
			getModifiableClassDefinition().addAttributeOverride(cmdbAttributeOverrideDefinition);
		}
	}
	
	/**
	 * True only for a factory-initiated diff on an entity the user modified or that the factory
	 * did not create. A factory diff on a factory-created, unmodified entity gives (false ||
	 * false) && true, so it applies; a user-created entity gives (false || true) && true, so it is
	 * skipped; when the factory is not the initiator the result is always false.
	 */
	private boolean isModifiedOrCreatedByUserAndInitiatedByFactory(ClassModelNamedEntity classModelEntity) {
		return (classModelEntity.isModifiedByUser() || !classModelEntity.isCreatedByFactory()) && isFactoryInitiator();
	}
	
	private CmdbModifiableClassDefinition getModifiableClassDefinition() {
		return _modifiableClassDefinition;
	}

	/**
	 * Rejecting null here keeps the invariant that every callback can use the definition without
	 * its own null check.
	 */
	private void setModifiableClassDefinition(CmdbModifiableClassDefinition modifiableClassDefinition) {		
		if (modifiableClassDefinition == null) {
			throw new IllegalArgumentException("modifiableClassDefinition was null");
		}
		_modifiableClassDefinition = modifiableClassDefinition;
	}
	
}
