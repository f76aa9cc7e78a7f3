/*
 * Extends the read-only object result entry with mutations: adding one object or every object of a
 * set, removing an object by its ID, and emptying the entry.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface CmdbObjectModifiableResultEntry extends CmdbObjectResultEntry {
	void add(CmdbObject object);

	void add(CmdbObjects objects);

	void remove(CmdbObjectID objectID);

	void clearEntry();
}
