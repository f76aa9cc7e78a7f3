/*
 * Runs a TQL query operation through the single entry point tqlExecute, which takes one of two
 * paths. Operations implementing Chunkable go through collectResult, then isNeedChunks, then
 * either splitToChunks or writeRegularResponse, and their chunk state is written into the
 * response. All other operations run tqlQuery. Both paths then call the finishExecute hook and
 * write short and detailed log lines built from overridable message methods. The chunk flag and
 * first chunk request are instance state shared by tqlExecute, saveChunkResponse and
 * updateQueryWithChunkResponse, which rebuilds that state from a response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.tql.operation.impl.AbstractTqlOperation;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.Chunkable;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.TqlQuery;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract class AbstractTqlQuery
	extends AbstractTqlOperation
	implements TqlQuery
{
	// Save data to cache
	private boolean _isChunked = false;
	/**
	 * Holds the value returned by splitToChunks; it can only be read through getFirstChunkRequest,
	 * and only while _isChunked is true.
	 */
	private ChunkRequest _firstChunkRequest;

	/**
	 * Response result keys under which saveChunkResponse stores the chunk state and
	 * updateQueryWithChunkResponse reads it back, so both sides must use the same strings.
	 */
	private static final String KEY_CHUNK_REQUEST = "key_chunk_request";
	private static final String KEY_CHUNK_IS_CHUNKED = "key_is_chunked";

	/**
	 * Shared by every query instance and assigned in the static initializer at the end of the
	 * class, so they are set before any instance logs.
	 */
	private static Log _queryShortLogger;
	private static Log _queryDetailedLogger;

	/**
	 * Final, so subclasses change behaviour through the hook methods and not through the order of
	 * steps. On the chunkable path collectResult must run first, because isNeedChunks,
	 * splitToChunks and writeRegularResponse read what it collected. The chunk flag must also be
	 * set before saveChunkResponse reads it. An exception from any step propagates and skips
	 * finishExecute and logging.
	 */
	public final void tqlExecute(SubsystemManager manager, CmdbResponse response)
	{
		// The path is chosen by runtime type. A subclass implementing Chunkable must therefore
		// override all four chunk hooks, whose defaults throw UnsupportedOperationException, and
		// its tqlQuery is never called.
		if (this instanceof Chunkable)
		{
			//	Collect result:
			collectResult(manager, response);

			//	Check if chunks are needed, and divide it to chunks if needed:
			if (isNeedChunks(manager, response))
			{
				setChunked(true);
				// The returned request is kept so saveChunkResponse can put it in the response and
				// getFirstChunkRequest can return it.
				ChunkRequest firstChunkRequest = splitToChunks(manager, response);
				setFirstChunkRequest(firstChunkRequest);
			}
			else
			{
				// Set explicitly so that a flag left true by an earlier call on the same instance
				// is cleared.
				setChunked(false);
				writeRegularResponse(manager, response);
			}

			//	Save response data to cache:
			saveChunkResponse(response);
		}
		else
		{
			//
			//	Default:
			//
			tqlQuery(manager, response);
		}

		// Runs on both paths after the result is written and before logging.
		finishExecute(manager, response);

		// Logging comes last so the message methods can read the result state each subclass stored
		// during execution.
		logQueryRequestAndResult(response.getContext().getCallerApplicationName());
	}

	protected void finishExecute(SubsystemManager manager, CmdbResponse response)
	{
		//	To be overridden by implementing operations.
	}

	private void logQueryRequestAndResult(String callerName)
	{
		logShortQueryRequestAndResult(callerName);
		logDetailedQueryRequestAndResult(callerName);
	}

	/**
	 * Each message is built in its own try block. A failing message method, for example one
	 * reading a result that was never set, then produces error text in the log instead of an
	 * exception escaping tqlExecute after the query has completed.
	 */
	private void logShortQueryRequestAndResult(String callerName)
	{
		// Messages are built only when the level is enabled, since the detailed variants may
		// render whole results.
		if (_queryShortLogger.isInfoEnabled())
		{
			String queryRequestMessage = "";
			String queryResponseMessage = "";

			try
			{
				queryRequestMessage = getShortRequestMessage();
			}
			catch (Exception e)
			{
				queryRequestMessage = "Exception in getting short request message. " + e.getMessage();
			}

			try
			{
				queryResponseMessage = getShortResponseMessage();
			}
			catch (Exception e)
			{
				queryResponseMessage = "Exception in getting short response message. " + e.getMessage();
			}

			_queryShortLogger.info("[Caller Name=" + callerName + "] " + ". Operation Name = " + this.getClass().getName()
				+ "\nRequest: " + queryRequestMessage
				+ "\nResponse: " + queryResponseMessage);
		}
	}

	private void logDetailedQueryRequestAndResult(String callerName)
	{
		// Same pattern as the short log but at debug level on a separate logger, so the two can be
		// switched on independently.
		if (_queryDetailedLogger.isDebugEnabled())
		{
			String queryRequestMessage = "";
			String queryResponseMessage = "";

			try
			{
				queryRequestMessage = getDetailedRequestMessage();
			}
			catch (Exception e)
			{
				queryRequestMessage = "Exception in getting detailed request message. " + e.getMessage();
			}

			try
			{
				queryResponseMessage = getDetailedResponseMessage();
			}
			catch (Exception e)
			{
				queryResponseMessage = "Exception in getting detailed response message. " + e.getMessage();
			}

			_queryDetailedLogger.debug("[Caller Name=" + callerName + "] " + ". Operation Name = "
				+ this.getClass().getName() + "\nRequest: " + queryRequestMessage + "\nResponse: "
				+ queryResponseMessage);
		}
	}

	/**
	 * The default message methods return a placeholder naming the concrete class; subclasses
	 * override them to describe their own request and result.
	 */
	protected String getShortRequestMessage()
	{
		return "Get short request message wasn't implemented by " + this.getClass().getName();
	}

	protected String getShortResponseMessage()
	{
		return "Get short response message wasn't implemented by " + this.getClass().getName();
	}

	protected String getDetailedRequestMessage()
	{
		return "Get detailed request message wasn't implemented by " + this.getClass().getName();
	}

	protected String getDetailedResponseMessage()
	{
		return "Get detailed response message wasn't implemented by " + this.getClass().getName();
	}

	protected boolean isChunked()
	{
		return _isChunked;
	}

	/**
	 * Called only on the chunkable path, when isNeedChunks returns false.
	 */
	protected void writeRegularResponse(SubsystemManager manager, CmdbResponse response)
	{
		//
		//	All the implementing operations needs to override this method.
		//	If they use the default, it implies an error.
		//
		throw new UnsupportedOperationException("Chunkable operations should override this method.");
	}

	/**
	 * Called only when isNeedChunks returns true; the returned request becomes the first chunk
	 * request stored in the response.
	 */
	protected ChunkRequest splitToChunks(SubsystemManager manager, CmdbResponse response)
	{
		//
		//	All the implementing operations needs to override this method.
		//	If they use the default, it implies an error.
		//
		throw new UnsupportedOperationException("Chunkable operations should override this method.");
	}

	protected void collectResult(SubsystemManager manager, CmdbResponse response)
	{
		//
		//	All the implementing operations needs to override this method.
		//	If they use the default, it implies an error.
		//
		throw new UnsupportedOperationException("Chunkable operations should override this method.");
	}

	protected boolean isNeedChunks(SubsystemManager manager, CmdbResponse response)
	{
		//
		//	All the implementing operations needs to override this method.
		//	If they use the default, it implies an error.
		//
		throw new UnsupportedOperationException("Chunkable operations should override this method.");
	}

	/**
	 * Runs the query for operations that do not implement Chunkable. Chunkable subclasses must
	 * still implement it, but it is never called for them.
	 */
	protected abstract void tqlQuery(SubsystemManager manager, CmdbResponse response);

	/**
	 * Always writes the boolean flag. The chunk request is added only when chunked, because
	 * getFirstChunkRequest throws otherwise.
	 */
	private void saveChunkResponse(CmdbResponse response)
	{
		if (isChunked())
		{
			response.addResult(KEY_CHUNK_IS_CHUNKED, Boolean.TRUE);
			response.addResult(KEY_CHUNK_REQUEST, getFirstChunkRequest());
		}
		else
		{
			response.addResult(KEY_CHUNK_IS_CHUNKED, Boolean.FALSE);
		}
	}

	/**
	 * Restores the chunk state from a response written by saveChunkResponse. The flag entry must
	 * be present: without it isChunked is null and unboxing it throws NullPointerException.
	 */
	protected void updateQueryWithChunkResponse(CmdbResponse response)
	{
		Boolean isChunked = (Boolean) response.getResult(KEY_CHUNK_IS_CHUNKED);
		this.setChunked(isChunked.booleanValue());
		if (isChunked.booleanValue())
		{
			this.setFirstChunkRequest((ChunkRequest) response.getResult(KEY_CHUNK_REQUEST));
		}
	}

	/**
	 * Validation is opt-in through the local setting tql.resultutils.adhoc.validate, which is
	 * false when absent. A TqlValidationException is rethrown as IllegalArgumentException carrying
	 * the pattern name and the exception's text, not as its cause.
	 */
	protected void validatePattern(SubsystemManager manager, Pattern pattern)
	{
		boolean shouldValidate = manager.getLocalSettings().getBoolean(
			"tql.resultutils.adhoc.validate", false);

		if (shouldValidate)
		{
			try
			{
				pattern.validate(manager.getSynchronizedClassModel());
			}
			catch (TqlValidationException e)
			{
				throw new IllegalArgumentException("Pattern ["
					+ pattern.getID().getPatternName() + "] not valid. " + e);
			}
		}
	}

	/**
	 * Returns an empty string for a null result. Otherwise it writes one line per node element and
	 * one per link element, each with its count. For example, node element 3 holding two objects
	 * gives "Node 3: 2 object(s)".
	 */
	protected String getResultShortString(TqlResultMap result)
	{
		if (result == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();

		sb.append("Nodes result\n");
		ReadOnlyIterator iter = result.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ResultEntry resultEntry =  (ResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbObjects objects = result.getObjects(elementNumber);
			sb.append("Node ").append(elementNumber.getNumber()).append(": ").append(objects.size()).append(" object(s)\n");
		}

		sb.append("Links result\n");
		ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
		while (linkIter.hasNext())
		{
			ResultEntry resultEntry =  (ResultEntry) linkIter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbLinks links = result.getLinks(elementNumber);
			sb.append("Link ").append(elementNumber.getNumber()).append(": ").append(links.size()).append(" link(s)\n");
		}
		return sb.toString();
	}

	/**
	 * Same walk as getResultShortString, but instead of counts it appends the toString of each
	 * object and link on its own line under its element header. The output therefore grows with
	 * the size of the result.
	 */
	protected String getResultDetailedString(TqlResultMap result)
	{
		if (result == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();

		sb.append("Nodes result\n");
		ReadOnlyIterator iter = result.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ResultEntry resultEntry =  (ResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbObjects objects = result.getObjects(elementNumber);
			sb.append("Node ").append(elementNumber.getNumber()).append(":\n");

			ReadOnlyIterator objectsIter = objects.getObjectsIterator();
			while (objectsIter.hasNext())
			{
				CmdbObject object =  (CmdbObject) objectsIter.next();
				sb.append(object).append("\n");
			}
		}

		sb.append("Links result\n");
		ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
		while (linkIter.hasNext())
		{
			ResultEntry resultEntry =  (ResultEntry) linkIter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbLinks links = result.getLinks(elementNumber);
			sb.append("Link ").append(elementNumber.getNumber()).append(":\n");

			ReadOnlyIterator linksIter = links.getLinksIterator();
			while (linksIter.hasNext())
			{
				CmdbLink link =  (CmdbLink) linksIter.next();
				sb.append(link).append("\n");
			}
		}

		return sb.toString();
	}

	private void setChunked(boolean chunked)
	{
		_isChunked = chunked;
	}

	/**
	 * Guarded by the chunk flag, so callers cannot read an unset request when the result was
	 * written as a regular response.
	 */
	protected ChunkRequest getFirstChunkRequest()
	{
		if (isChunked())
		{
			return _firstChunkRequest;
		}
		else
		{
			throw new UnsupportedOperationException(
				"This method is supported only when the result is chunked. You need to check the method boolean isDividedToChunks() first.");
		}
	}

	private void setFirstChunkRequest(ChunkRequest firstChunkRequest)
	{
		_firstChunkRequest = firstChunkRequest;
	}

	/**
	 * Runs once when the class loads.
	 */
	static
	{
		_queryShortLogger = CmdbLogFactory.getQueryShortLog();
		_queryDetailedLogger = CmdbLogFactory.getQueryDetailedLog();
	}

}
