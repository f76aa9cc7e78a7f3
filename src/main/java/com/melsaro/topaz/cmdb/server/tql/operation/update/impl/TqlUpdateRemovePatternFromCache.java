/*
 * Queued on the patterns cache task. There the manager is cast to TqlPatternsCacheManager and the
 * pattern ID is removed from its map; an ID that isn't cached leaves the map unchanged. The
 * pattern's stored result and its state machine are not touched here.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;

/**
 * Removes a pattern definition from the patterns cache.
 */
public class TqlUpdateRemovePatternFromCache extends AbstractTqlUpdate {

	private CmdbPatternID _patternID;

	public TqlUpdateRemovePatternFromCache(CmdbPatternID patternID) {
		setPatternID(patternID);
	}

	public String getOperationName() {
		return new StringBuffer().append("Tql Update: Remove Pattern From Cache. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
	}

	public String getExecutionTaskQueueName() {
		return "Tql Patterns Cache Task";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
		TqlPatternsCacheManager patternsCacheManager = (TqlPatternsCacheManager) manager;
		patternsCacheManager.removePattern(getPatternID());
	}

	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID(CmdbPatternID patternID) {
		// Checked in the constructor, so getOperationName and tqlExecute never see a null ID.
		if (patternID == null) {
			throw new IllegalArgumentException("patternID was null");
		}
		_patternID = patternID;
	}
}
