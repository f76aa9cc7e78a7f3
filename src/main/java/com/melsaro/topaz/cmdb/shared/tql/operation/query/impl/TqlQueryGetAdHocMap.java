/*
 * Runs an ad hoc pattern query and, being Chunkable, takes the base class's chunked path.
 * collectResult runs the calculation and keeps the raw TqlResult, and isNeedChunks compares its
 * size with a limit taken from the constructor or the local settings. A larger result goes to a
 * chunker that is stored in a repository through a separate update operation, and only the first
 * chunk request is returned. A smaller result is laid out into a TqlResultMap and put in the
 * response. updateQueryWithResponse restores either the chunk state or the map, and
 * isDividedToChunks tells callers whether to use getChunkRequest or getResultMap.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.Chunkable;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl.ChunkerFactory;

/**
 * This Tql query, which is used for executing AD HOC queries, extends AbstractAdHocQuery
 * The only difference is the ability to be chunkable (it implements Chunkable interface)
 *
 */
public class TqlQueryGetAdHocMap
	extends AbstractAdHocQuery
	implements Chunkable
{
	// Saved data
	private TqlResult _originalResult;
	private TqlResultMap _resultMap;
	/**
	 * Always positive. Integer.MAX_VALUE is what the two-argument constructors pass, and it means
	 * the limit is read from settings instead.
	 */
	private int _chunkSize;

	/**
	 * Response key for the laid-out map, written only when the result is not chunked.
	 */
	private static final String KEY_RESULT_MAP = "ResultMap";

	/**
	 * Run the calculation
	 * @param pattern - the pattern
	 * @param layout - the layout
	 */
	public TqlQueryGetAdHocMap(Pattern pattern, PatternLayout Layout)
	{
		// Integer.MAX_VALUE marks that no chunk size was given, so isNeedChunks and splitToChunks
		// take the limit from settings.
		this(pattern, Layout, Integer.MAX_VALUE);
	}

	/**
	 * Run the calculation
	 * @param patternID - the pattern ID
	 * @param layout - the layout
	 */
	public TqlQueryGetAdHocMap(CmdbPatternID patternID, PatternLayout Layout)
	{
		this(patternID, Layout, Integer.MAX_VALUE);
	}

	/**
	 * Run the calculation
	 * @param pattern - the pattern
	 * @param layout - the layout
	 * @param chunkSize
	 */
	public TqlQueryGetAdHocMap(Pattern pattern, PatternLayout Layout, int chunkSize)
	{
		super(pattern, Layout);
		// setChunkSize rejects zero and negative sizes with IllegalArgumentException.
		setChunkSize(chunkSize);
	}

	/**
	 * Run the calculation
	 * @param patternID - the pattern ID
	 * @param layout - the layout
	 * @param chunkSize
	 */
	public TqlQueryGetAdHocMap(CmdbPatternID patternID, PatternLayout Layout, int chunkSize)
	{
		super(patternID, Layout);
		setChunkSize(chunkSize);
	}

	/**
	 * The chunk state must be restored first because it decides whether a map entry exists. For a
	 * chunked result the map stays unset and getResultMap throws.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		updateQueryWithChunkResponse(response);

		if (isChunked() == false)
		{
			TqlResultMap resultMap = (TqlResultMap) response.getResult(KEY_RESULT_MAP);
			setResultMap(resultMap);
		}
	}

	public String getOperationName()
	{
		if (getPatternID() == null)
		{
			return "Tql Query: Get Ad Hoc Map (By Pattern)."
			+ " Pattern [" + getPattern().getID().getPatternName() + "]";
		}
		else
		{
			return "Tql Query: Get Ad Hoc Map (By Pattern ID)."
			+ " Pattern [" + getPatternID().getPatternName() + "]";
		}
	}

	/**
	 * Runs only when isNeedChunks returned false, after collectResult stored the raw result; the
	 * layout is applied to that whole result.
	 */
	protected void writeRegularResponse(SubsystemManager manager, CmdbResponse response)
	{
		TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager) manager;

		// Encode the result:
		TqlResultMap resultMap = resultUtilsManager.getLayoutForResult(
			getOriginalResult(), getLayout(), getPattern(), false);

		// Save response data:
		setResultMap(resultMap);
		response.addResult(KEY_RESULT_MAP, resultMap);
	}

	/**
	 * Example: with no chunk size given and neither setting present, a result of size 1500 is
	 * split into chunks of at most 1000, kept for 60 seconds and passed on as 60000 milliseconds.
	 * The chunker is registered under the chunker ID carried by its first request, and only that
	 * request is returned to the base class.
	 */
	protected ChunkRequest splitToChunks(SubsystemManager manager, CmdbResponse response)
	{
		//	Get max result size from settings:
		//
		int maxChunkSize = getChunkSize() == Integer.MAX_VALUE
			? manager.getLocalSettings().getInt("tql.resultutils.chunk.maxresultsize", 1000)
			: getChunkSize();
		int secondsToKeepChunk =
			manager.getLocalSettings().getInt("tql.resultutils.chunk.keepingperiod.seconds", 60);

		//	Create appropriate chunker:
		//
		Chunker chunker =
			ChunkerFactory.createTqlResultChunker(getPattern(), getOriginalResult(), maxChunkSize);
		TqlResultChunkRequest firstChunkRequest =
			(TqlResultChunkRequest) chunker.getFirstChunkRequest();
		CmdbPatternID chunkerID = firstChunkRequest.getChunkerID();
		TqlUpdateSetResultToRepository setChunkToRepository =
			new TqlUpdateSetResultToRepository(
				chunkerID, chunker.getOriginalPattern(), chunker, secondsToKeepChunk * 1000);

		// Runs the store as a nested operation through the same manager that runs this query.
		manager.executeOperation(setChunkToRepository);

		return firstChunkRequest;
	}

	/**
	 * Only runs the calculation and keeps its raw result; tqlExecute then decides whether to chunk
	 * it or lay it out. setOriginalResult rejects a null result.
	 */
	protected void collectResult(SubsystemManager manager, CmdbResponse response)
	{
		TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager) manager;

		//	Run Calculation:
		TqlResult tqlResult = runCalculation(resultUtilsManager);

		// Save the result for the chunking logic:
		setOriginalResult(tqlResult);
	}

	/**
	 * Uses the same limit rule as splitToChunks. Example: with chunk size 500, a result of size
	 * 500 gives false, since only a strictly larger size needs chunks, while size 501 gives true.
	 */
	protected boolean isNeedChunks(SubsystemManager manager, CmdbResponse response)
	{
		//
		//	This operation needs chunks only in case that the result is bigger
		//	than the max chunk size:
		//

		int maxChunkSize = getChunkSize() == Integer.MAX_VALUE
			? manager.getLocalSettings().getInt("tql.resultutils.chunk.maxresultsize", 1000)
			: getChunkSize();

		return getOriginalResult().size() > maxChunkSize;
	}

	/**
	 * Never called for this class, because the base class sends Chunkable operations through
	 * collectResult and the other chunk hooks.
	 */
	protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
	{
		// Implemented in collectResult()
	}

	public boolean isDividedToChunks()
	{
		return isChunked();
	}

	/**
	 * Throws UnsupportedOperationException unless the result is chunked.
	 */
	public ChunkRequest getChunkRequest()
	{
		return getFirstChunkRequest();
	}

	/**
	 * The layout is left out when chunked, since only writeRegularResponse applies it.
	 */
	protected String getShortRequestMessage()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Pattern = ").append(getPattern().getID().getPatternName());
		if (isChunked() == false)
		{
			sb.append(". Layout = ").append(getLayout());
		}
		return sb.toString();
	}

	protected String getDetailedRequestMessage()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Pattern = ").append(PatternXmlBuilder.toXml(getPattern()));
		if (isChunked() == false)
		{
			sb.append(". Layout = ").append(getLayout());
		}
		return sb.toString();
	}

	/**
	 * A chunked result has no map on this instance, so the message shows the first chunk request
	 * instead of calling getResultMap, which would throw.
	 */
	protected String getShortResponseMessage()
	{
		if (isChunked())
		{
			return "Result is chunked. First chunk request = " + getChunkRequest();
		}
		else
		{
			return "Map Result\n" + getResultShortString(getResultMap());
		}
	}

	protected String getDetailedResponseMessage()
	{
		if (isChunked())
		{
			return "Result is chunked. First chunk request = " + getChunkRequest();
		}
		else
		{
			return "Map Result\n" + getResultDetailedString(getResultMap());
		}
	}

	/**
	 * Mirrors getFirstChunkRequest: exactly one of the two accessors works, depending on the chunk
	 * flag.
	 */
	public TqlResultMap getResultMap()
	{
		if (isChunked())
		{
			throw new UnsupportedOperationException(
				"This method is supported only when the result is not chunked. You need to check the method boolean isDividedToChunks() first.");
		}

		return _resultMap;
	}

	private void setResultMap(TqlResultMap resultMap)
	{
		_resultMap = resultMap;
	}

	private TqlResult getOriginalResult()
	{
		return _originalResult;
	}

	private void setOriginalResult(TqlResult originalResult)
	{
		if (originalResult == null)
		{
			throw new IllegalArgumentException("originalResult was null.");
		}
		_originalResult = originalResult;
	}

	private int getChunkSize()
	{
		return _chunkSize;
	}

	private void setChunkSize(int chunkSize)
	{
		if (chunkSize <= 0)
		{
			throw new IllegalArgumentException(
				"Chunk size must be positive");
		}
		_chunkSize = chunkSize;
	}

}
