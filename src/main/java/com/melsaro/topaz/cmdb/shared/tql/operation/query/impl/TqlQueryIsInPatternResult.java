/*
 * Tests each of a set of object ids for membership in a pattern's current result, without
 * recalculating the pattern. It puts two values in the response: a map from each id to its
 * Boolean, wrapped in an IsInResult, and a single Boolean for the first id of the set.
 * updateQueryWithResponse copies both back into this query's fields, where isInPatternResult and
 * getInResultMap read them.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.IsInResult;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.impl.IsInResultFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

public class TqlQueryIsInPatternResult extends AbstractResultUtilsQuery
{
	private CmdbObjectIds _objectIds;
	/**
	 * Result for the first id only; the single-id constructor makes it that id's answer.
	 */
	private boolean _isInPatternResult;			
	private IsInResult _isInResultMap;

	/**
	 * Response keys for the single Boolean and for the per-id result map.
	 */
	private final static String KEY_RESULT = "result_boolean";
	private final static String KEY_RESULT_MAP = "result_map";
	
	
	public TqlQueryIsInPatternResult(CmdbPatternID patternID, CmdbObjectID objectID)
	{
		super(patternID);

		// Wraps the single id in a one-element list, so execution handles one id and many ids the
		// same way.
		CmdbObjectIds objectIds = CmdbObjectIdsFactory.createIdsList();
		objectIds.add(objectID);

		setObjectIds(objectIds);
	}

	public TqlQueryIsInPatternResult(CmdbPatternID	patternID, CmdbObjectIds objectIDs)
	{
		super(patternID);
		
		setObjectIds(objectIDs);
	}

	public String getOperationName()
	{
		 return new StringBuffer()
					.append("Tql Query: Is in pattern result. Pattern [")
					.append(getPatternID().getPatternName())
					.append("] ObjectIds [")
					.append(getObjectIds())
					.append("]")
					.toString();
	}

	protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
	{
		TqlResult result = getResult(manager);
		
		// Sized by the number of ids; setObjectIds guarantees the set is non-null and not empty.
		Map resultMap = new HashMap(getObjectIds().size());
		
		ReadOnlyIterator iter = getObjectIds().getIdsIterator();
		
		while (iter.hasNext())
		{
			CmdbObjectID objectID = (CmdbObjectID)iter.next();
			
			boolean isInResult = result.contains(objectID);
			
			// The boolean is autoboxed to a Boolean, which the cast below depends on.
			resultMap.put(objectID, isInResult);
		}
		
		// A fresh iterator gives the first id in the set's own iteration order; the non-empty
		// check in setObjectIds ensures next() has an element.
		CmdbObjectID firstObjectID = (CmdbObjectID)getObjectIds().getIdsIterator().next();
		
		// The lookup is never null, because the loop above put an entry for every id, including
		// this one.
		boolean firstObjectIDResult = ((Boolean)resultMap.get(firstObjectID)).booleanValue();
				
		setInPatternResult(firstObjectIDResult);
		
		setInResultMap(IsInResultFactory.create(resultMap));
		
		Boolean inResultBoolean = Boolean.valueOf(firstObjectIDResult);
		response.addResult(KEY_RESULT, inResultBoolean);
		response.addResult(KEY_RESULT_MAP, getInResultMap());
	}
	
	public void updateQueryWithResponse(CmdbResponse response)
	{
		// Assumes the response holds a Boolean under KEY_RESULT; a missing value fails when it is
		// unboxed.
		Boolean isInResult =(Boolean)response.getResult(KEY_RESULT);
		
		setInPatternResult(isInResult.booleanValue());
		
		IsInResult isInResultMap = (IsInResult)response.getResult(KEY_RESULT_MAP);
		
		setInResultMap(isInResultMap);
	}

	protected String getShortRequestMessage()
	{
		return new StringBuffer().append("Pattern Name = ").append(getPatternID().getPatternName())
				.append(". Object ID = ").append(getObjectIds()).toString();
	}

	protected String getDetailedRequestMessage()
	{
		return getShortRequestMessage();
	}

	protected String getShortResponseMessage()
	{
		// Reports only the first id's answer, not the full map.
		return String.valueOf(isInPatternResult());
	}

	protected String getDetailedResponseMessage()
	{
		return getShortResponseMessage();
	}

	public boolean isInPatternResult()
	{
		return _isInPatternResult;
	}

	private void setInPatternResult(boolean inPatternResult)
	{
		_isInPatternResult = inPatternResult;
	}

	/**
	 * Returns the object ids
	 */
	private CmdbObjectIds getObjectIds()
	{
		return _objectIds;
	}

	/**
	 * Sets the object ids
	 */
	private void setObjectIds(CmdbObjectIds objectIds)
	{
		// Both null and empty sets are rejected, since execution reads the first id
		// unconditionally.
		if (objectIds == null)
		{
			throw new IllegalArgumentException("Object ids was null.");			
		}
		if (objectIds.size() == 0)
		{
			throw new IllegalArgumentException("Object ids was empty.");			
		}
		
		_objectIds = objectIds;
	}

	/**
	 * Returns the result map containing Object IDs and their booleans.
	 */
	public IsInResult getInResultMap()
	{
		return _isInResultMap;
	}

	/**
	 * Sets the result map containing Object IDs and their booleans.
	 */
	private void setInResultMap(IsInResult inResultMap)
	{
		// Null is rejected, so a missing KEY_RESULT_MAP in a response fails here.
		if (inResultMap == null)
		{
			throw new IllegalArgumentException("inResultMap was null");			
		}
		_isInResultMap = inResultMap;
	}
}
