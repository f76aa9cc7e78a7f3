/*
 * Wraps one pattern as an update on the patterns cache. The constructor rejects a null pattern,
 * and the operation and queue names identify the task. tqlExecute then hands the stored pattern to
 * the subsystem manager, cast to the patterns cache manager.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;

/**
 * Puts a pattern definition in the patterns cache, replacing the one cached under its ID.
 */
public class TqlUpdateSetPatternToCache extends AbstractTqlUpdate {

	private Pattern _pattern;

	public TqlUpdateSetPatternToCache(Pattern pattern) {
		setPattern(pattern);
	}

	public String getOperationName() {
		// getPattern() is never null here, because the constructor refuses a null pattern before
		// the field is set.
		return new StringBuffer().append("Tql Update: Set Pattern To Cache. Pattern [").append(getPattern().getID().getPatternName()).append("]").toString();
	}

	public String getExecutionTaskQueueName() {
		return "Tql Patterns Cache Task";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
		// The cast throws ClassCastException when the manager passed is not a
		// TqlPatternsCacheManager, and the response is never written to.
		TqlPatternsCacheManager patternsCacheManager = (TqlPatternsCacheManager) manager;
		patternsCacheManager.setPattern(getPattern());
	}

	private Pattern getPattern() {
		return _pattern;
	}

	private void setPattern(Pattern pattern) {
		if (pattern == null) {
			throw new IllegalArgumentException("pattern was null");
		}
		_pattern = pattern;
	}
}
