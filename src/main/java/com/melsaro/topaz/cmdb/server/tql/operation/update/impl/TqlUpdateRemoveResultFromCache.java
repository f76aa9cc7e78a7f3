/*
 * Works in two hops. An instance from the public constructor is queued on the result repository
 * task, and its tqlExecute only sends a second instance built with _inCache true. That second
 * instance runs on the result repository map task and does the contains check and the removal.
 * Both instances carry the same pattern ID.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;

/**
 * Removes the result of a pattern, and the pattern stored with it, from the result repository
 * cache. A pattern with no result there is ignored. The removal passes through the result
 * repository task first, where results are set, so a result set while its pattern is removed is
 * stored before the removal and never after it.
 */
public class TqlUpdateRemoveResultFromCache extends AbstractTqlUpdate {

	private CmdbPatternID _patternID;
	/**
	 * False for instances from the public constructor; it chooses the task queue and whether
	 * tqlExecute forwards or removes.
	 */
	private boolean _inCache;

	public TqlUpdateRemoveResultFromCache(CmdbPatternID patternID) {
		this(patternID, false);
	}

	private TqlUpdateRemoveResultFromCache(CmdbPatternID patternID, boolean inCache) {
		setPatternID(patternID);
		_inCache = inCache;
	}

	public String getOperationName() {
		return new StringBuffer().append("Tql Update: Remove Result From Cache. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
	}

	public String getExecutionTaskQueueName() {
		return _inCache ? "Tql Result Repository Map Task" : "Tql Result Repository Task";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
		if (!_inCache) {
			// Returns right after sending; the removal itself happens when the map task runs the
			// second instance.
			manager.executeOperation(new TqlUpdateRemoveResultFromCache(getPatternID(), true));
			return;
		}
		TqlResultRepositoryCacheManager cacheManager = (TqlResultRepositoryCacheManager) manager;
		// The contains check turns an absent pattern into a no-op instead of a remove call.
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
