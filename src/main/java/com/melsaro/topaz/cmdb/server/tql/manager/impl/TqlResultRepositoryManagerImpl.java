/*
 * Exposes the TQL result repository by wrapping each read and write in a cache operation run
 * through executeOperation, rather than holding a map here. A single read-only empty result,
 * versioned pattern 0 and result 0, is built once at class load and shared by getEmptyResult.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromCache;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToCache;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;

class TqlResultRepositoryManagerImpl extends AbstractSubsystemManager implements TqlResultRepositoryManager
{
	/**
	 * Built read-only from a modifiable template in the static block and shared by all instances.
	 */
	private static TqlResult _emptyResult;

	static
	{
		// The version is set on the modifiable result before createReadOnlyResult, which can throw
		// CloneNotSupportedException, so the read-only result carries version 0/0.
		TqlModifiableResult modifiableResult = TqlResultServerFactory.createModifiableResult(DefaultLinksDictionary.getInstance());
		modifiableResult.setVersion(createVersion(0, 0));

		try
		{
			_emptyResult = TqlResultServerFactory.createReadOnlyResult(modifiableResult);
		}
		catch (CloneNotSupportedException e)
		{
			// The checked exception is rethrown as TqlException, which aborts class
			// initialization.
			throw new TqlException("CloneNotSupportedException was thrown during the clone of a Tql Result");
		}
	}

	public TqlResultRepositoryManagerImpl(final LocalEnvironment localEnvironment)
	{
		super(localEnvironment);
	}

	public void set(Pattern pattern, TqlResult result)
	{
		// Persistent store: this constructor takes no pattern ID or decay time.
		TqlUpdateSetResultToCache setCache = new TqlUpdateSetResultToCache(pattern, result);
		this.executeOperation(setCache);
	}

	public void setTemporaryResult(CmdbPatternID patternID, Pattern pattern, TqlResult result, long decayTimeMS)
	{
		// Passes the explicit ID and decay time, unlike set, which takes only the pattern and
		// result.
		TqlUpdateSetResultToCache setCache = new TqlUpdateSetResultToCache(patternID, pattern, result, decayTimeMS);
		this.executeOperation(setCache);
	}

	public TqlResult get(CmdbPatternID patternID)
	{
		TqlQueryGetResultFromCache getCache = new TqlQueryGetResultFromCache(patternID);
		this.executeOperation(getCache);

		// The result is read back from the operation object after it has run.
		return getCache.getTqlResult();
	}
    
    public ResultWithPattern getResultWithPattern(CmdbPatternID patternID)
    {
        TqlQueryGetResultFromCache getCache = new TqlQueryGetResultFromCache(patternID);
        this.executeOperation(getCache);
        // Pattern and result come from the same executed query, so both reflect one lookup.
        ResultWithPattern resultWithPattern = new ResultWithPattern(getCache.getPattern(), getCache.getTqlResult());
        return resultWithPattern;
    }
    
    public TqlResult getEmptyResult()
	{
		// The fallback builds a fresh modifiable result on each call, with the same 0/0 version as
		// the shared one.
		if (_emptyResult == null)
		{
			// Something has gone wrong during static initialization - return a new instance, but this should not happen !
			TqlModifiableResult mutable = TqlResultServerFactory.createModifiableResult(DefaultLinksDictionary.getInstance());
			mutable.setVersion(createVersion(0, 0));
			return mutable;
		}

		return _emptyResult;
	}

	/**
	 * Combines a pattern version number and a result version number into one CmdbVersion; only 0/0
	 * is used here.
	 */
	private static CmdbVersion createVersion(long patternVersionNumber, long resultVersionNumber)
	{
		final CmdbPatternVersion patternVersion = CmdbVersionFactory.createPatternVersion(patternVersionNumber);
		final CmdbResultVersion resultVersion = CmdbVersionFactory.createResultVersion(resultVersionNumber);
		final CmdbVersion version = CmdbVersionFactory.createVersion(patternVersion, resultVersion);

		return version;
	}

	public void startUp()
	{
		CmdbLogFactory.getCMDBInfoLog().info("Tql Result Repository Manager started up properly !!!");
	}

	public void shutdown()
	{
	}

}
