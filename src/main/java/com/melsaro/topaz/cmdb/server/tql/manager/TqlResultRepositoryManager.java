/*
 * Declares the store for TQL results. A result is saved against its pattern and read back either
 * alone or bundled with its pattern in ResultWithPattern.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlResultRepositoryManager extends SubsystemManager
{
	public void set(Pattern pattern, TqlResult tqlResult);

	/**
	 * Unlike set, the temporary variant takes the pattern ID explicitly and a time in
	 * milliseconds.
	 */
	public void setTemporaryResult(CmdbPatternID patternID, Pattern pattern, TqlResult tqlResult, long timeMillisecond);

	public TqlResult get(CmdbPatternID patternID);

	public ResultWithPattern getResultWithPattern(CmdbPatternID patternID);

	public TqlResult getEmptyResult();

	/**
	 * Pairs a pattern with its result. The setters are private and only the constructor calls
	 * them, so neither field can change after creation.
	 */
	public class ResultWithPattern
	{
		private Pattern _pattern;
		private TqlResult _tqlResult;

		public ResultWithPattern(Pattern pattern, TqlResult result)
		{
			setPattern(pattern);
			setTqlResult(result);
		}

		public Pattern getPattern()
		{
			return _pattern;
		}

		private void setPattern(Pattern pattern)
		{
			_pattern = pattern;
		}

		public TqlResult getTqlResult()
		{
			return _tqlResult;
		}

		private void setTqlResult(TqlResult tqlResult)
		{
			_tqlResult = tqlResult;
		}
	}
}
