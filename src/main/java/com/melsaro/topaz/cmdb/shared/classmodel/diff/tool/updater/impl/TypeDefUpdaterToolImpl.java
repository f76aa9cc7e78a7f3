/*
 * Provides a do-nothing base for updater tools that react to class model diffs. Every callback
 * here has an empty body, covering classes, attributes, overrides, methods, qualifiers, valid
 * links, enums, lists and type definitions. The class is abstract and passes the class model and
 * diff initiator straight to AbstractUpdaterTool, so any state lives there or in subclasses. A
 * subclass overrides only the callbacks it needs, and every other diff it is handed is silently
 * ignored. Nothing in this class reads or changes the model.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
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
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.TypeDefUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Package-private and abstract, so only subclasses in this package can be created. None of the
 * empty methods calls another, so overriding one never changes how the rest behave.
 */
abstract class TypeDefUpdaterToolImpl extends AbstractUpdaterTool implements
		TypeDefUpdaterTool {

	/**
	 * Only forwards both arguments to AbstractUpdaterTool; this class adds no fields of its own,
	 * so any null handling is whatever the superclass does.
	 */
	TypeDefUpdaterToolImpl(CmdbClassModel classModel, ClassModelDiffInitiator initiator) {
		super(classModel, initiator);
	}

	/**
	 * Add callbacks for classes, attributes, overrides, methods, valid links and qualifier
	 * definitions each return at once. An added element is not recorded unless a subclass
	 * overrides the call.
	 */
	public void addClass(CmdbClass cmdbClass) {		
	}

	public void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {		
	}

	public void addAttributeOverride(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {		
	}

	public void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {		
	}

	public void addValidLink(CmdbValidLink cmdbValidLink) {		
	}

	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {		
	}

	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier) {		
	}

	public void addAttributeQualifierDef(
			CmdbAttributeQualifierDef attributeQualifier) {		
	}

	/**
	 * Remove callbacks mirror the add callbacks and likewise do nothing here.
	 */
	public void removeClass(CmdbClass cmdbClass) {		
	}

	public void removeAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {		
	}

	public void removeAttributeOverride(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {		
	}

	public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {		
	}

	public void removeValidLink(CmdbValidLink cmdbValidLink) {		
	}

	/**
	 * Display name, description, default value and value size changes arrive one property at a
	 * time; each handler here ignores its arguments.
	 */
	public void updateClassDisplayName(CmdbClass cmdbClass) {		
	}

	public void updateClassDescription(CmdbClass cmdbClass) {		
	}

	public void updateAttributeDisplayName(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {		
	}

	public void updateAttributeDescription(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {		
	}

	public void updateAttributeDefaultValue(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {		
	}

	public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {		
	}

	public void updateAttributeValueSize(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {		
	}

	public void updateMethodDisplayName(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod) {		
	}

	public void updateMethodDescription(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod) {		
	}

	/**
	 * Qualifier changes come as add and remove pairs carrying the set of qualifiers involved. The
	 * attribute variants also receive the previous attribute as oldAttribute, but nothing here
	 * uses it.
	 */
	public void updateClassAddQualifiers(CmdbClass cmdbClass,
			CmdbClassQualifiers cmdbClassQualifiers) {		
	}

	public void updateClassRemoveQualifiers(CmdbClass cmdbClass,
			CmdbClassQualifiers cmdbClassQualifiers) {		
	}

	public void updateAttributeAddQualifiers(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {		
	}

	public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {		
	}

	/**
	 * Full and partial override qualifier changes get separate callbacks, so a subclass has to
	 * override both methods to see both kinds of change.
	 */
	public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {		
	}

	public void updateAttributePartiallyOverrideAddQualifiers(
			CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {		
	}

	public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {		
	}

	public void updateAttributePartiallyOverrideRemoveQualifiers(
			CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {		
	}

	public void updateMethodAddQualifiers(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) {		
	}

	public void updateMethodRemoveQualifiers(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) {		
	}

	/**
	 * Three overloads of updateQualifierDataItems are chosen by the argument types at the call
	 * site for class, attribute or method qualifiers; all three are empty.
	 */
	public void updateQualifierDataItems(CmdbClass cmdbClass,
			CmdbClassQualifier cmdbClassQualifier) {		
	}

	public void updateQualifierDataItems(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute,
			CmdbAttributeQualifier cmdbAttributeQualifiery) {		
	}

	public void updateQualifierDataItems(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod,
			CmdbMethodQualifier cmdbMethodQualifier) {		
	}

	/**
	 * Type definition callbacks are ignored here: removing a typedef and adding or removing enum
	 * entries.
	 */
	public void removeTypeDef(CmdbTypeDef typeDef) {		
	}

	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {		
	}

	public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {		
	}

	/**
	 * Renames, type changes and hierarchy changes of classes and attributes also reach these empty
	 * handlers.
	 */
	public void updateClassName(CmdbClass cmdbClass) {		
	}

	public void updateClassType(CmdbClass cmdbClass) {		
	}

	public void updateClassHierarchy(CmdbClass cmdbClass) {		
	}

	public void updateAttributeName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {		
	}

	public void updateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {		
	}

	/**
	 * Receives a text message rather than model objects; this base drops it without logging.
	 */
	public void notDefinedDiff(String message) {		
	}

	/**
	 * List entry additions and removals are ignored in the same way as enum entries above.
	 */
	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry) {		
	}

	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry) {		
	}
	
	/**
	 * Method name, type, parameter and command changes are each a no-op.
	 */
	public void updateMethodName(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {		
	}

	public void updateMethodType(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {		
	}

	public void updateMethodParams(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {		
	}

	public void updateMethodCommand(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {		
	}

	/**
	 * Adding, removing or changing the partial state of a partial override has no effect in this
	 * base class.
	 */
	public void addAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {	
	}

	public void removeAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
	}

	public void updateAttributeOverridePartialState(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {	
	}

}
