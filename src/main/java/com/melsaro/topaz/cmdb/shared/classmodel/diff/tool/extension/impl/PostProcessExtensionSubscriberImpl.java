package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.extension.impl;

import com.melsaro.topaz.cmdb.server.model.operation.update.AbstractModelUpdateRecalculateAttribute;
import com.melsaro.topaz.cmdb.server.model.operation.update.ModelUpdateRecalculateAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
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
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Diff subscriber that only reacts when attribute qualifiers are added. If a calculated-attribute
 * qualifier appears, it schedules an asynchronous recalculation of that attribute in the class.
 * Every other notification is ignored.
 */
class PostProcessExtensionSubscriberImpl extends AbstractClassModelDiffSubscriber {

	private OperationExecutor _operationExecutor;
		
	PostProcessExtensionSubscriberImpl(OperationExecutor operationExecutor) {
		setOperationExecutor(operationExecutor);
	}

	/**
	 * In case the attribute contains the calculated qualifier the calculation
	 * must be rerun
	 * 
	 */
	private void updateAttributeAddQualifiersShared(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// Search for the calculated attribute qualifier on the newly added qualifiers
		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		// The loop does not stop at the first match, so each calculated qualifier in the set
		// submits its own operation. An empty set submits nothing.
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier) iter.next();
			// In case the calculatedAttrQualifier was found
			if (CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE.getName().equals(attributeQualifier.getName())) {
				// Run calculated attribute update (async)
				AbstractModelUpdateRecalculateAttribute recalculateAttribute = ModelUpdateRecalculateAttributeFactory
						.createModelUpdateRecalculateAttributeOperation(cmdbClass, cmdbAttribute.getName());
				// Run the operation in async
				getOperationExecutor().executeAsynchronousOperation(recalculateAttribute);
			}
		}
	}

	/*************************************************************
	 * 
	 * Following are the notifier methods for root element
	 * The following elements needs their former state in order 
	 * to know what happened (e.g. to notify that somthing was overriden 
	 * the variable oldAttribute contains the state of the object before
	 * the update   
	 * 
	 *************************************************************/

	public void updateAttributeAddQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// A CmdbAttribute is passed where a CmdbAttributeOverride is expected, so it must be a
		// subtype. oldAttribute is not used.
		updateAttributeAddQualifiersShared(cmdbClass, cmdbAttribute, cmdbAttributeQualifiers);
	}

	public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		updateAttributeAddQualifiersShared(cmdbClass, cmdbAttributeOverride, cmdbAttributeQualifiers);
	}

	public void updateAttributePartiallyOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		updateAttributeAddQualifiersShared(cmdbClass, cmdbAttributeOverride, cmdbAttributeQualifiers);
	}

	/*************************************************************
	 * 
	 * Following are the notifier methods for children elements
	 * The children might have all of the information they need, 
	 * so no reason to supply their state before the update
	 * 
	 *************************************************************/

	public void addClass(CmdbClass cmdbClass) {
		// do nothing
	}

	/**
	 * Adding an attribute schedules no recalculation, even if it already carries the calculated
	 * qualifier.
	 */
	public void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// do nothing
	}

	/**
	 * Full overrides are ignored on add. Only partial overrides are scanned, below.
	 */
	public void addAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// do nothing
	}

	public void addAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// Every qualifier of the new partial override counts as newly added. So a calculated
		// qualifier it carries triggers recalculation just as a later qualifier addition would.
		updateAttributeAddQualifiersShared(cmdbClass, cmdbAttributeOverride, cmdbAttributeOverride.getQualifiers());
	}

	public void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		// do nothing
	}

	public void addValidLink(CmdbValidLink cmdbValidLink) {
		// do nothing

	}

	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {
		// do nothing
	}

	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier) {
		// do nothing
	}

	public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier) {
		// do nothing
	}

	public void addTypeDef(CmdbTypeDef typeDef) {
		// do nothing
	}

	public void removeClass(CmdbClass cmdbClass) {
		// do nothing
	}

	public void removeAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// do nothing
	}

	public void removeAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// do nothing
	}

	public void removeAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// do nothing
	}

	public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		// do nothing
	}

	public void removeValidLink(CmdbValidLink cmdbValidLink) {
		// do nothing

	}

	public void removeTypeDef(CmdbTypeDef typeDef) {
		// do nothing

	}

	public void updateClassDisplayName(CmdbClass cmdbClass) {
		// do nothing

	}

	public void updateClassDescription(CmdbClass cmdbClass) {
		// do nothing

	}

	public void updateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// do nothing

	}

	public void updateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// do nothing

	}

	public void updateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// do nothing

	}

	public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// do nothing

	}

	public void updateAttributeOverridePartialState(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// do nothing
	}

	public void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// do nothing

	}

	public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		// do nothing

	}

	public void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		// do nothing

	}

	public void updateClassAddQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers) {
		// do nothing

	}

	public void updateClassRemoveQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers) {
		// do nothing

	}

	/**
	 * Removing the calculated qualifier schedules nothing. Values already computed are left as
	 * they are.
	 */
	public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// do nothing

	}

	public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// do nothing

	}

	public void updateAttributePartiallyOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// do nothing

	}

	public void updateMethodAddQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) {
		// do nothing

	}

	public void updateMethodRemoveQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) {
		// do nothing

	}

	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbClassQualifier cmdbClassQualifier) {
		// do nothing

	}

	/**
	 * Changing data items of an existing calculated qualifier does not trigger recalculation here.
	 * Only adding the qualifier does.
	 */
	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttributeQualifier cmdbAttributeQualifiery) {
		// do nothing

	}

	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifier cmdbMethodQualifier) {
		// do nothing

	}

	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {
		// do nothing

	}

	public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {
		// do nothing

	}

	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry) {
		// do nothing

	}

	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry) {
		// do nothing

	}

	public void updateMethodName(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		// do nothing

	}

	public void updateMethodType(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		// do nothing

	}

	public void updateMethodParams(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		// do nothing

	}

	public void updateMethodCommand(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		// do nothing

	}

	public void updateClassName(CmdbClass cmdbClass) {
		// Not needed for this extension
	}

	public void updateClassType(CmdbClass cmdbClass) {
		// Not needed for this extension
	}

	public void updateClassHierarchy(CmdbClass cmdbClass) {
		// Not needed for this extension
	}

	public void updateAttributeName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// Not needed for this extension
	}

	public void updateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// Not needed for this extension
	}

	public void notDefinedDiff(String message) {
		// Not needed for this extension
	}

	private OperationExecutor getOperationExecutor() {
		return _operationExecutor;
	}

	private void setOperationExecutor(OperationExecutor operationExecutor) {
		// Required at construction, so the asynchronous submission in
		// updateAttributeAddQualifiersShared never runs against a null executor.
		if (operationExecutor == null) {
			throw new IllegalArgumentException("operationExecutor was null.");
		}
		_operationExecutor = operationExecutor;
	}
}
