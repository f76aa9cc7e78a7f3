/*
 * Checks whether the given object and link ids are in a pattern's result and records a per-id
 * Boolean in a lazily created map. If any candidate is missing from the current result, the
 * pattern is compiled and calculated ad hoc through the manager, and every candidate is checked
 * again against that fresh result. The second check overwrites the map entries from the first. The
 * map is then wrapped in an IsInResult, added to the response under KEY_IS_IN_MAP, and read back
 * by updateQueryWithResponse.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.IsInResult;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.impl.IsInResultFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks whether candidate objects and links are in the current pattern result; if not all are,
 * the pattern is calculated ad hoc and checked again.
 */
public class TqlQueryIsInPatternFutureResult extends AbstractResultUtilsQuery
{
	/**
	 * Either candidate set may be null, but the constructor rejects both being null, and the
	 * setters reject empty sets.
	 */
	private CmdbObjectIds _candidateObjectIds;
	private CmdbLinkIds _candidateLinkIds;
	/**
	 * Holds object and link ids together as keys, with a Boolean value for each; null until the
	 * first candidate is recorded.
	 */
	private Map _isInMap;
	private IsInResult _isInResult;
	
	/**
	 * The response key under which the IsInResult is sent back to the caller.
	 */
	private static final String KEY_IS_IN_MAP = "key_map";	
	
	public TqlQueryIsInPatternFutureResult(CmdbPatternID patternID, CmdbObjectIds objectIds)
	{
		this(patternID, objectIds, null);
	}
	
	
	public TqlQueryIsInPatternFutureResult(CmdbPatternID patternID, CmdbLinkIds linkIds)
	{
		this(patternID, null, linkIds);
	}
	
	public TqlQueryIsInPatternFutureResult(CmdbPatternID patternID, CmdbObjectIds objectIds, CmdbLinkIds linkIds)
	{
		super(patternID);
		// At least one of the two id sets must be supplied; otherwise there is nothing to check.
		if (objectIds == null && linkIds == null)
		{
			throw new IllegalArgumentException ("Objects ids and Links ids were null.");
		}
		setCandidateObjectIds(objectIds);	
		setCandidateLinkIds(linkIds);	
	}

	protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
	{
		TqlResult currentResult = getResult(manager);
		
		// Fills the map from the current result; the ad hoc calculation runs only when this
		// returns false.
		boolean allExistsInResult = checkExsistence(currentResult);
		
		if (! allExistsInResult)
		{
			Pattern pattern = getPattern(manager);
		
			// The pattern is needed only on the recalculation path, so a missing pattern fails
			// here and nowhere else.
			if (pattern == null)
			{
				throw new TqlException("Pattern [" + getPatternID().getPatternName() + "] doesn't exist");
			}
		
			PatternCompiler patternCompiler = PatternCompilerFactory.createPatternCompiler(pattern, true);
		
			TqlCommandProcessAdHocCalculate adHocCalculate = new TqlCommandProcessAdHocCalculate(patternCompiler);
		
			// The command must run through the manager before getTqlResult is read, because that
			// result comes from the execution.
			manager.executeOperation(adHocCalculate);
		
			TqlResult futureResult = adHocCalculate.getTqlResult();
		
			// The return value is ignored; this pass only overwrites map values. For example, with
			// objects A and B where only A is in the current result, the first pass gives {A:true,
			// B:false}; if the ad hoc result holds both, the map becomes {A:true, B:true}.
			checkExsistence(futureResult);	
		}
	
		setInResult(IsInResultFactory.create(getIsInMap()));
		response.addResult(KEY_IS_IN_MAP, getInResult());
	}

	/**
	 * Records an entry for every candidate object id, then every candidate link id, and returns
	 * false as soon as any one is missing from the result, though the loops keep going so that
	 * every id gets an entry.
	 */
	private boolean checkExsistence(TqlResult result)
	{
		boolean isAllExist = true;
		
		if (getCandidateObjectIds() != null)
		{
			ReadOnlyIterator iter = getCandidateObjectIds().getIdsIterator();
			while (iter.hasNext())
			{
				CmdbObjectID candidateObjectID = (CmdbObjectID)iter.next();
		
				if (result.contains(candidateObjectID))
				{
					addCandidateResult(candidateObjectID, Boolean.TRUE);
				}
				else
				{
					addCandidateResult(candidateObjectID, Boolean.FALSE);
					
					isAllExist = false;
				}
			}
		}
		if (getCandidateLinkIds() != null)
		{
			ReadOnlyIterator iter = getCandidateLinkIds().getLinkIdsIterator();
			while (iter.hasNext())
			{
				CmdbLinkID candidateLinkID = (CmdbLinkID)iter.next();
		
				if (result.contains(candidateLinkID))
				{
					addCandidateResult(candidateLinkID, Boolean.TRUE);
				}
				else
				{
					addCandidateResult(candidateLinkID, Boolean.FALSE);
					
					isAllExist = false;
				}
			}
		}
		
		return isAllExist;
	}
	
	/**
	 * Creates the map on first use; the object and link overloads share this one map.
	 */
	private void addCandidateResult(CmdbObjectID candidateObjectID, Boolean value)
	{
		if (getIsInMap() == null)
		{
			setIsInMap(new HashMap());
		}
		
		getIsInMap().put(candidateObjectID, value);
	}
	
	private void addCandidateResult(CmdbLinkID candidateLinkID, Boolean value)
	{
		if (getIsInMap() == null)
		{
			setIsInMap(new HashMap());
		}
		
		getIsInMap().put(candidateLinkID, value);
	}
	
	
	public String getOperationName()
	{
		// Null candidate sets are appended as the text "null".
		return new StringBuffer()
						.append("Tql Query: Is in Pattern Future Result. Pattern [")
						.append(getPatternID().getPatternName())
						.append("] Objects: ")
						.append(getCandidateObjectIds())
						.append(". Links: ")
						.append(getCandidateLinkIds())
						.toString();
	}

	public void updateQueryWithResponse(CmdbResponse response)
	{
		// Replaces the local result with the IsInResult from the response; setInResult throws if
		// the response held none under this key.
		IsInResult inResult = (IsInResult)response.getResult(KEY_IS_IN_MAP);
		
		setInResult(inResult);
	}

	protected String getShortRequestMessage()
	{
		return new StringBuffer().append("Pattern Name = ").append(getPatternID().getPatternName())
				.append(". Objects IDs = ").append(getCandidateObjectIds())
				.append(". Links IDs = ").append(getCandidateLinkIds()).toString();
	}


	protected String getDetailedRequestMessage()
	{
		return getShortRequestMessage();
	}

	protected String getShortResponseMessage()
	{
		// Needs an IsInResult set by execution or by updateQueryWithResponse; before that,
		// getInResult returns null.
		return getInResult().toString();
	}

	protected String getDetailedResponseMessage()
	{
		return getShortResponseMessage();
	}

	/**
	 * Which objects to query for existence in the pattern result.
	 */
	private CmdbObjectIds getCandidateObjectIds()
	{
		return _candidateObjectIds;
	}

	/**
	 * Which objects to query for existence in the pattern result.
	 */
	private void setCandidateObjectIds(CmdbObjectIds candidateObjectIds)
	{
		// Null is allowed here (the constructor checks that both are not null), but an empty set
		// is rejected.
		if (candidateObjectIds != null && candidateObjectIds.isEmpty())
		{
			throw new IllegalArgumentException("Object ids contained 0 objects ids.");			
		}
		
		_candidateObjectIds = candidateObjectIds;
	}

	/**
	 * Which links to query for existence in the pattern result.
	 */
	private CmdbLinkIds getCandidateLinkIds()
	{
		return _candidateLinkIds;
	}

	/**
	 * Which links to query for existence in the pattern result.
	 */
	private void setCandidateLinkIds(CmdbLinkIds candidateLinkIds)
	{
		// Same rule as for objects: null is allowed, empty is rejected.
		if (candidateLinkIds != null && candidateLinkIds.isEmpty())
		{
			throw new IllegalArgumentException("Link ids contained 0 links ids.");			
		}
		
		_candidateLinkIds = candidateLinkIds;
	}

	/**
	 * Returns the map which contains the CMDB Ids [key] and the result [value].
	 */
	private Map getIsInMap()
	{
		return _isInMap;
	}

	/**
	 * Sets the map which contains the CMDB Ids [key] and the result [value].
	 */
	private void setIsInMap(Map isInMap)
	{
		// Setting null is rejected, so once the map exists it stays non-null.
		if (isInMap == null)
		{
			throw new IllegalArgumentException("isInMap was null.");			
		}
		
		
		_isInMap = isInMap;
	}

	/**
	 * Returns the IsInResult object.
	 */
	public IsInResult getInResult()
	{
		return _isInResult;
	}

	/**
	 * Set the IsInResult object.
	 */
	private void setInResult(IsInResult inResult)
	{
		if (inResult == null)
		{
			throw new IllegalArgumentException("inResult was null.");			
		}
	
		_isInResult = inResult;
	}
}
