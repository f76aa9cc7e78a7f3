/*
 * Caches TQL results per pattern ID in two tiers: persistent results with their patterns, and
 * temporary results that carry an absolute expiry time. startUp must run first, since it creates
 * the three maps, registers a fine-grained change listener through a deployment operation, and
 * schedules a periodic result-repository task and a statistics logging task. Lookups check the
 * persistent tier before the temporary one. A temporary result cannot be stored for an ID that
 * already has a persistent one.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.PeriodicTqlStatisticsLogTask;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.server.tql.resultrepository.listener.patterndefinition.ResultRepositoryTqlAdminListenerFineGrainedImpl;
import com.melsaro.topaz.cmdb.server.tql.resultrepository.periodictask.impl.PeriodicResultRepositoryTask;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class TqlResultRepositoryCacheManagerImpl extends AbstractSubsystemManager implements TqlResultRepositoryCacheManager
{
	private static final String KEY_RESULT_REPOSITORY_TIMER_PREFIX = "result_repository_timer";
	private static final String KEY_PATTERN_STATISTICS_LOG = "pattern_statistics_log";

	private Map _resultsMap;
	/**
	 * Patterns stored by setPattern; removed together with a persistent result in remove, but not
	 * counted by contains.
	 */
	private Map _patternsMap;
	/**
	 * Maps CmdbPatternID to TemporaryResult; entries stay until removeTemporaryResults finds them
	 * expired or remove is called.
	 */
	private Map _temporaryResultsMap;

	public TqlResultRepositoryCacheManagerImpl(final LocalEnvironment localEnvironment)
	{
		super(localEnvironment);
	}

	public void set(CmdbPatternID patternID, TqlResult result)
	{
		// Does not check or clear the temporary tier; get returns this value ahead of any
		// temporary one for the same ID.
		getResultsMap().put(patternID, result);
	}

	public void setPattern(CmdbPatternID patternID, Pattern pattern)
	{
		getPatternsMap().put(patternID, pattern);
	}

	public void setTemporaryResult(CmdbPatternID patternID, TqlResult result, long decayTimeMS)
	{
		// Persistent results take precedence in get, so a temporary one stored beside it would
		// never be read; the call is rejected instead.
		if (containsPersistentResult(patternID))
		{
			throw new TqlException("Attempt to set temporary result when there is a persistence result. Pattern [" + patternID.getPatternName() + "]");
		}

		// Stores the absolute expiry: set at 1,000 ms with decayTimeMS 500 gives removeTime 1,500.
		TemporaryResult temporaryResult = new TemporaryResult(result, System.currentTimeMillis() + decayTimeMS);
		getTemporaryResultsMap().put(patternID, temporaryResult);
	}

	public TqlResult get(CmdbPatternID patternID)
	{
		// The persistent tier wins when both maps hold the ID; null is returned when neither does.
		if (containsPersistentResult(patternID))
		{
			return(TqlResult)getResultsMap().get(patternID);
		}

		if (containsTemporaryResult(patternID))
		{
			TemporaryResult temporaryResult = (TemporaryResult)getTemporaryResultsMap().get(patternID);
			return temporaryResult.getResult();
		}

		return null;
	}

	public Pattern getPattern(CmdbPatternID patternID)
	{
		return(Pattern)getPatternsMap().get(patternID);
	}

	public boolean contains(CmdbPatternID patternID)
	{
		return containsPersistentResult(patternID) || containsTemporaryResult(patternID);
	}

	private boolean containsTemporaryResult(CmdbPatternID patternID)
	{
		return getTemporaryResultsMap().containsKey(patternID);
	}

	private boolean containsPersistentResult(CmdbPatternID patternID)
	{
		return getResultsMap().containsKey(patternID);
	}

	public void remove(CmdbPatternID patternID)
	{
		// Fails when the ID is in neither result map, even if a pattern was stored for it with
		// setPattern.
		if (!contains(patternID))
		{
			throw new UnsupportedOperationException("Attempt to remove result for pattern which has no results. [" + patternID.getPatternName() + "]");
		}

		if (containsTemporaryResult(patternID))
		{
			getTemporaryResultsMap().remove(patternID);
		}

		// The stored pattern is removed only in this branch, alongside the persistent result.
		if (containsPersistentResult(patternID))
		{
			getResultsMap().remove(patternID);
			getPatternsMap().remove(patternID);
		}
	}

	public void removeTemporaryResults()
	{
		// One timestamp for the whole sweep, so each entry is judged against the same instant.
		long now = System.currentTimeMillis();
		List patternsToRemove = null;

		// Before startUp the map is unset; this check makes the sweep do nothing then.
		if (getTemporaryResultsMap() != null)
		{
			// Find entries that need to be removed
			Iterator iter = getTemporaryResultsMap().keySet().iterator();
			while (iter.hasNext())
			{
				CmdbPatternID patternID = (CmdbPatternID)iter.next();
				TemporaryResult temporaryResult = (TemporaryResult)getTemporaryResultsMap().get(patternID);

				// Strictly later than removeTime: with removeTime 1,500 the entry survives at now
				// = 1,500 and goes at 1,501.
				if (now > temporaryResult.getRemoveTime())
				{
					patternsToRemove = addToList(patternsToRemove, patternID);
				}
			}

			// Remove them from the map
			if (patternsToRemove != null)
			{
				// Removal runs after the key iteration ends, since removing from a HashMap while
				// iterating its key set makes the iterator throw ConcurrentModificationException.
				Iterator removeIter = patternsToRemove.iterator();
				while (removeIter.hasNext())
				{
					CmdbPatternID patternIDToRemove = (CmdbPatternID)removeIter.next();
					getTemporaryResultsMap().remove(patternIDToRemove);
				}
			}
		}
	}

	/**
	 * Creates the list only on first use, so a sweep with nothing expired allocates none.
	 */
	private List addToList(List list, Object object)
	{
		if (list == null)
		{
			list = new ArrayList();
		}

		list.add(object);
		return list;
	}
	public void startUp()
	{
		// Maps are created here rather than in the constructor; every accessor except
		// removeTemporaryResults expects them set.
		setResultsMap(new HashMap());
		setPatternsMap(new HashMap());
		setTemporaryResultsMap(new HashMap());

		// On deployment start listening to modeling changes:
		CmdbChangeListenerFineGrained tqlAdminListener = new ResultRepositoryTqlAdminListenerFineGrainedImpl(getCustomerID());
		final DeploymentCommandRegisterFineGrainedListener deploy = new DeploymentCommandRegisterFineGrainedListener(tqlAdminListener);
		executeOperation(deploy);

		// Start removing temporary results
		PeriodicResultRepositoryTask task = new PeriodicResultRepositoryTask(KEY_RESULT_REPOSITORY_TIMER_PREFIX, getTimerMilliSeconds(), getContext());
		// The same interval is passed to the task and used as the scheduling period.
		getLocalEnvironment().getScheduler().addPeriodicTask(task, getTimerMilliSeconds());

		// Start the pattern statistics logger task
		PeriodicTqlStatisticsLogTask logTask = new PeriodicTqlStatisticsLogTask(KEY_PATTERN_STATISTICS_LOG, getPatternStatisticsLogMilliSeconds(), getContext());
		getLocalEnvironment().getScheduler().addPeriodicTask(logTask, getPatternStatisticsLogMilliSeconds());

		CmdbLogFactory.getCMDBInfoLog().info("Tql Result Repository Cache Manager started up properly !!!");
	}

	public void shutdown()
	{
	}

	private long getTimerMilliSeconds()
	{
		final SettingsReader settingsReader = getSettingsReader();
		// Defaults to 10,000 ms; the int setting is widened to long.
		final long timerMilliSeconds = settingsReader.getInt("tql.resultrepository.timer.time", 10000);

		return timerMilliSeconds;
}
	private long getPatternStatisticsLogMilliSeconds()
	{
		final SettingsReader settingsReader = getSettingsReader();
		// Default is 1000 * 60 * 60 = 3,600,000 ms, used both for the task and as its scheduling
		// period.
		final long milliSeconds = settingsReader.getInt("tql.scheduler.statistics.logupdate.interval.time.millisec", 1000 * 60 * 60); /* every hour */

		return milliSeconds;
	}

	private SettingsReader getSettingsReader()
	{
		return getLocalEnvironment().getSettingsReader();
	}

	private Map getResultsMap()
	{
		return _resultsMap;
	}

	/**
	 * Rejects null so a map cannot be unset through this setter; the other two setters keep the
	 * same rule.
	 */
	protected void setResultsMap(Map resultsMap)
	{
		if (resultsMap == null)
		{
			throw new IllegalArgumentException("resultsMap was null.");
		}

		_resultsMap = resultsMap;
	}

	private Map getPatternsMap()
	{
		return _patternsMap;
	}

	protected void setPatternsMap(Map patternsMap)
	{
		if (patternsMap == null)
		{
			throw new IllegalArgumentException("patternsMap was null");
		}

		_patternsMap = patternsMap;
	}

	private Map getTemporaryResultsMap()
	{
		return _temporaryResultsMap;
	}

	protected void setTemporaryResultsMap(Map temporaryResultsMap)
	{
		if (temporaryResultsMap == null)
		{
			throw new IllegalArgumentException("temporaryResultsMap was null.");
		}

		_temporaryResultsMap = temporaryResultsMap;
	}

	/**
	 * Pairs a result with its absolute removal time in epoch milliseconds, as compared against the
	 * current time by removeTemporaryResults.
	 */
	class TemporaryResult
	{
		private TqlResult _result;
		private long _removeTime;

		public TemporaryResult(TqlResult result, long removeTime)
		{
			_result = result;
			_removeTime = removeTime;
		}

		public TqlResult getResult()
		{
			return _result;
		}

		public long getRemoveTime()
		{
			return _removeTime;
		}
	}
}
