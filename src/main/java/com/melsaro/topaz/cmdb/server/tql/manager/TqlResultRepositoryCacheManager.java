/*
 * Declares a cache keyed by CmdbPatternID that keeps a TQL result and its pattern as separate
 * entries, and also holds temporary results stored with a time in milliseconds.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlResultRepositoryCacheManager extends SubsystemManager
{

	public void set(CmdbPatternID patternID, TqlResult result);

	public void setPattern(CmdbPatternID patternID, Pattern pattern);

	/**
	 * Temporary entries carry a millisecond time and can be dropped all at once through
	 * removeTemporaryResults.
	 */
	public void setTemporaryResult(CmdbPatternID patternID, TqlResult result, long timeMillisecond);

	public TqlResult get(CmdbPatternID patternID);

	public Pattern getPattern(CmdbPatternID patternID);

	public boolean contains(CmdbPatternID patternID);

	public void remove(CmdbPatternID patternID);

	public void removeTemporaryResults();
}
