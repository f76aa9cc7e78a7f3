package com.melsaro.topaz.cmdb.server.tql.result.resultentry;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ObjectResultEntry;

/**
 * This interface is a result entry holding result of CI elements. It allows
 * access to CI result objects via <code>getObjects()</code>.
 */
public interface ModelObjectResultEntry extends ObjectResultEntry {

	/**
	 * Get this result entry's set of objects
	 * @return the objects
	 */
	public ModelObjects getObjects();
	
	/**
	 * Add a CI to this result entry.
	 * @param object the CI to add
	 */
	public void add(ModelObject object);
	
	/**
	 * Add a set of CIs to this result entry.
	 * @param objects the set of CIs to add
	 */
	public void add(ModelObjects objects);
	
	/**
	 * Remove a CI from this result entry based on its ID.
	 * @param objectID the CI ID of the CI to remove
	 */
	public void remove(CmdbObjectID objectID);

	/**
	 * Clear this result entry from all contents.
	 */
	public void clearEntry();
}
