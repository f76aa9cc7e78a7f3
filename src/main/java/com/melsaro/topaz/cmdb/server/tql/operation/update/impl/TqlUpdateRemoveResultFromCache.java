package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;

/**
 * Removes the result of a pattern, and the pattern stored with it, from the result repository
 * cache. A pattern with no result there is ignored.
 */
public class TqlUpdateRemoveResultFromCache extends AbstractTqlUpdate {

	private CmdbPatternID _patternID;

	public TqlUpdateRemoveResultFromCache(CmdbPatternID patternID) {
		setPatternID(patternID);
	}

	public String getOperationName() {
		return new StringBuffer().append("Tql Update: Remove Result From Cache. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
	}

	public String getExecutionTaskQueueName() {
		return "Tql Result Repository Map Task";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
		TqlResultRepositoryCacheManager cacheManager = (TqlResultRepositoryCacheManager) manager;
		if (cacheManager.contains(getPatternID())) {
			cacheManager.remove(getPatternID());
		}
	}

	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID(CmdbPatternID patternID) {
		if (patternID == null) {
			throw new IllegalArgumentException("patternID was null");
		}
		_patternID = patternID;
	}
}
