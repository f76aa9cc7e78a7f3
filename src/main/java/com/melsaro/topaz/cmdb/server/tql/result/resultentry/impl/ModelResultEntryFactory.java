package com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Factory for model result entries.
 */
public class ModelResultEntryFactory {

	/**
	 * Create a new empty model object result entry.
	 * @param elementNumber the element number to bind the result entry to
	 * @return the newly created result entry
	 */
	public static ModelObjectResultEntry createModelObjectResultEntry(PatternElementNumber elementNumber) {
		// The entry starts with an empty objects container.
		return new ModelObjectResultEntryImpl(elementNumber);
	}
	
	/**
	 * Create a new model object result entry and initialize it with given objects.
	 * @param elementNumber the element number to bind the result entry to
	 * @param resultObjects the objects the entry holds
	 * @return the newly created result entry
	 */
	public static ModelObjectResultEntry createModelObjectResultEntry(PatternElementNumber elementNumber,
		ModelObjects resultObjects) {
		
		// A null resultObjects gives an empty entry. A non-null set is adopted by reference, not
		// copied.
		return new ModelObjectResultEntryImpl(elementNumber, resultObjects);
	}
	
	/**
	 * Create a new model link result entry.
	 * @param elementNumber the element number to bind the result entry to
	 * @return the newly created result entry
	 */
	public static ModelLinkResultEntry createModelLinkResultEntry(
		PatternElementNumber elementNumber, PatternElementNumber end1Number, PatternElementNumber end2Number) {

		// The entry starts with an empty links container. The end numbers are stored as given for
		// the link's two ends.
		return new ModelLinkResultEntryImpl(elementNumber, end1Number, end2Number);
	}

	/**
	 * Create a new model link result entry and initialize it with given links.
	 * @param elementNumber the element number to bind the result entry to
	 * @param resultLinks the links the entry holds
	 * @return the newly created result entry
	 */
	public static ModelLinkResultEntry createModelLinkResultEntry(
		PatternElementNumber elementNumber, ModelLinks resultLinks, PatternElementNumber end1Number, PatternElementNumber end2Number) {

		// A null resultLinks gives an empty entry. A non-null set is adopted by reference, not
		// copied.
		return new ModelLinkResultEntryImpl(elementNumber, resultLinks, end1Number, end2Number);
	}
	
}
