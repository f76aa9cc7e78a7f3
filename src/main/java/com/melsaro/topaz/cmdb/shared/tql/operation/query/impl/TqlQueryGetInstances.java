/*
 * Runs a TQL query that returns the instances of a pattern and turns them into client-side pattern
 * instances with the requested layout applied. The constructors pick one of two fixed modes: a
 * full search driven by required element numbers and required objects, or a partial search from a
 * single starting node. On execution, tqlResultUtilsExecute hands the work to a full or partial
 * sub-query, applies the layout to all returned elements at once, then rebuilds each instance from
 * the laid-out objects and links. The result is stored both in the response under a shared key and
 * in this query, and updateQueryWithResponse later reads it back from a response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternModifiableInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

public class TqlQueryGetInstances extends AbstractResultUtilsQuery
{
	/**
	 * Used only in full mode; stays null when the starting-node constructors are used.
	 */
	private PatternElementNumbers _requiredElementNumbers;
	/**
	 * Objects the full search must include; defaults to the empty result map, never null in full
	 * mode.
	 */
	private TqlResultMap _requiredObjects;
	/**
	 * Non-null only in partial mode; isFullInstancesQuery treats null as full mode.
	 */
	private PatternElementNumber _userStartingNodeNumber;
	/**
	 * Optional override of the pattern the full search runs on; null means the manager's pattern
	 * is used.
	 */
	private Pattern _patternToRunOn;

	/**
	 * Set by execution or by updateQueryWithResponse; stays null until one of them runs, and the
	 * response messages read it.
	 */
	private PatternInstances _resultInstances;
	/**
	 * Same key for writing the result on execution and reading it in updateQueryWithResponse, so
	 * both sides must keep it in step.
	 */
	private static final String KEY_INSTANCES = "instances";
	static Class tqlQueryGetInstancesClass;
	/**
	 * Resolves this class by name once, caches it in tqlQueryGetInstancesClass, and uses it to
	 * obtain the logger.
	 */
	private static Log _logger = LogFactory.getEasyLog(tqlQueryGetInstancesClass == null ? (tqlQueryGetInstancesClass = lookupClass("com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetInstances")) : tqlQueryGetInstancesClass);

	public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers)
	{
		this(patternID, requiredElementNumbers, EmptyTqlResultMap.getInstance(), null);
	}

	public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers,
		TqlResultMap requiredObjects)
	{
		this(patternID, requiredElementNumbers, requiredObjects, null);
	}

	public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers,
		PatternLayout layout)
	{
		this(patternID, requiredElementNumbers, EmptyTqlResultMap.getInstance(), layout);
	}

	public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers,
		TqlResultMap requiredObjects, PatternLayout layout)
	{
		this(patternID, requiredElementNumbers, requiredObjects, layout, null);
	}

	/**
	 * Full-mode constructor that the other full-mode overloads delegate to; required element
	 * numbers and required objects must be non-null or the setters throw IllegalArgumentException,
	 * while layout and patternToRunOn may be null.
	 */
	public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers,
		TqlResultMap requiredObjects, PatternLayout layout, Pattern patternToRunOn)
	{
		super(patternID, layout);
		setRequiredElementNumbers(requiredElementNumbers);
		setRequiredObjects(requiredObjects);
		setPatternToRunOn(patternToRunOn);
	}

	public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumber startingNodeNumber)
	{
		this(patternID, startingNodeNumber, null);
	}

	/**
	 * Partial-mode constructor; a null starting node is rejected, which keeps the two modes from
	 * overlapping.
	 */
	public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumber startingNodeNumber,
		PatternLayout layout)
	{
		super(patternID, layout);
		setUserStartingNodeNumber(startingNodeNumber);
	}

	/**
	 * Reads the instances stored under KEY_INSTANCES during execution; a null value is rejected by
	 * setResultInstances.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		PatternInstances clientInstances =
			(PatternInstances)response.getResult(KEY_INSTANCES);
		setResultInstances(clientInstances);
	}

	public String getOperationName()
	{
		return new StringBuffer().append("Tql Query: Get Instances. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
	}

	/**
	 * Chooses the sub-query by mode, executes it against the manager, converts the server
	 * instances to laid-out client instances, and publishes them in the response and in this
	 * query.
	 */
	protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
	{
		TqlQuerySubQuery queryExecutor = null;
		if (isFullInstancesQuery())
		{
			if(_logger.isDebugEnabled())
				_logger.debug(new StringBuffer().append("Start instances search for pattern = ").append(getPatternID().getPatternName()).append(". Required numbers = ").append(getRequiredElementNumbers()).append(". RequiredObjects = ").append(getRequiredObjects()).toString());
			// Passes getPatternForCalc so an explicit pattern to run on replaces the manager's
			// pattern for this search.
			queryExecutor = new TqlQueryGetFullInstances(getPatternID(),
				getRequiredElementNumbers(), getRequiredObjects(), getLayout(manager),
				getPatternForCalc(manager));
		}
		else
		{
			if(_logger.isDebugEnabled())
				_logger.debug(new StringBuffer().append("Start instances search for pattern = ").append(getPatternID().getPatternName()).append(". Starting point = ").append(getUserStartingNodeNumber()).toString());
			queryExecutor = new TqlQueryGetNotFullInstances(getPatternID(),
				getUserStartingNodeNumber(), getLayout(manager));
		}

		// The cast assumes both sub-query types return PatternServerInstances.
		PatternServerInstances serverInstances = (PatternServerInstances)queryExecutor.execute(manager);
		PatternInstances clientInstances = getInstancesLayout(manager, serverInstances);
		response.addResult(KEY_INSTANCES, clientInstances);
		setResultInstances(clientInstances);

		if(_logger.isDebugEnabled())
			_logger.debug(new StringBuffer().append("Instances result for pattern = ").append(getPatternID().getPatternName()).append(". Instances amount = ").append(getResultInstances().size()).append(". Instances = ").append(getResultInstances()).toString());
	}

	/**
	 * Mode is fixed at construction: full-mode constructors never set the starting node, and the
	 * partial-mode constructor refuses null.
	 */
	private boolean isFullInstancesQuery()
	{
		return (getUserStartingNodeNumber() == null);
	}

	private PatternServerInstances filterInstances(PatternServerInstances originalInstances, TqlResult originalResult)
	{
		PatternServerInstances filteredInstances = TqlResultServerFactory.createInstances();

		ReadOnlyIterator iter = originalInstances.getInstancesIterator();
		while (iter.hasNext())
		{
			PatternServerInstance instance = (PatternServerInstance)iter.next();
			if (filterInstance(instance, originalResult))
			{
				filteredInstances.add(instance);
			}
		}

		return filteredInstances;
	}

	private boolean filterInstance(PatternServerInstance instance, TqlResult originalResult)
	{
		if (!filterByOriginalResult(instance, originalResult))
			return false;

		return true;
	}

	// Currently accepts every instance.
	private boolean filterByOriginalResult(PatternServerInstance instance, TqlResult originalResult)
	{
		return true;
	}

	/**
	 * Collects every element of every instance into one modifiable result so the layout is
	 * requested in a single manager call, rather than once per instance. It then indexes the
	 * laid-out objects and links by element number and rebuilds each instance from that index. For
	 * example, two instances that both hold element 1, with objects A and B, give one entry for
	 * element 1 holding A and B; each rebuilt instance then picks its own object from that entry
	 * by ID.
	 */
	private PatternInstances getInstancesLayout(TqlResultUtilsManager manager, PatternServerInstances serverInstances)
	{
		TqlModifiableResult allInstancesResult = TqlResultServerFactory.createModifiableResult();
		ReadOnlyIterator iter = serverInstances.getInstancesIterator();
		while (iter.hasNext())
		{
			PatternServerInstance serverInstance = (PatternServerInstance)iter.next();
			addToResult(allInstancesResult, serverInstance);
		}

		// The final true argument is passed through to the manager unchanged.
		TqlResultMap allInstancesResultWithLayout = manager.getLayoutForResult(allInstancesResult, getLayout(manager), getPattern(manager), true);
		Map elementNumberToElementsMap = new HashMap();

		ReadOnlyIterator obejctEntryIter = allInstancesResultWithLayout.getObjectResultEntryIterator();
		while (obejctEntryIter.hasNext())
		{
			CmdbObjectResultEntry objectEntry = (CmdbObjectResultEntry)obejctEntryIter.next();
			CmdbObjects cmdbObjectsList = objectEntry.getObjects();
			// Objects are copied into a hash-map-backed collection so getCmdbObject can look each
			// one up by ID.
			CmdbObjects cmdbObjectsHash = CmdbObjectFactory.createHashMapObjects();
			addCmdbObjects(cmdbObjectsHash, cmdbObjectsList);
			elementNumberToElementsMap.put(objectEntry.getElementNumber(), cmdbObjectsHash);
		}

		ReadOnlyIterator linkEntryIter = allInstancesResultWithLayout.getLinkResultEntryIterator();
		while (linkEntryIter.hasNext())
		{
			CmdbLinkResultEntry linkEntry = (CmdbLinkResultEntry)linkEntryIter.next();
			CmdbLinks cmdbLinks = linkEntry.getLinks();
			// Links go into the map as returned by the layout result, without copying, and
			// getCmdbLink looks them up by ID directly in that collection.
			elementNumberToElementsMap.put(linkEntry.getElementNumber(), cmdbLinks);
		}

		// Walks the server instances again in their own order, so client instances are added in
		// the same order as the server instances.
		PatternInstances clientInstances = TqlResultFactory.createPatternInstances();
		ReadOnlyIterator iter1 = serverInstances.getInstancesIterator();
		while(iter1.hasNext())
		{
			PatternServerInstance serverInstance = (PatternServerInstance)iter1.next();
			PatternModifiableInstance instance = buildInstance(serverInstance, elementNumberToElementsMap);
			clientInstances.add(instance);
		}
		return clientInstances;
	}

	private void addCmdbObjects(CmdbObjects target, CmdbObjects source)
	{
		ReadOnlyIterator objectIter = source.getObjectsIterator();
		while (objectIter.hasNext())
		{
			CmdbObject cmdbObject = (CmdbObject)objectIter.next();
			target.add(cmdbObject);
		}
	}

	/**
	 * Adds each object and link of one instance under its element number; the values come from the
	 * instance itself, keyed by the element numbers of its result entries.
	 */
	private void addToResult(TqlModifiableResult allInstancesResult, PatternServerInstance serverInstance)
	{
		ReadOnlyIterator iter = serverInstance.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry)iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			allInstancesResult.addObject(elementNumber, serverInstance.getObject(elementNumber));
		}

		ReadOnlyIterator iter1 = serverInstance.getLinkResultEntryIterator();
		while (iter1.hasNext())
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)iter1.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			allInstancesResult.addLink(elementNumber, serverInstance.getLink(elementNumber));
		}
	}

	/**
	 * Keeps the element numbers of the server instance but swaps each model object or link for the
	 * laid-out one with the same ID.
	 */
	private PatternModifiableInstance buildInstance(PatternServerInstance serverInstance,
		Map elementNumberToElementsMap)
	{
		PatternModifiableInstance instance = TqlResultFactory.createModifiableInstance();
		ReadOnlyIterator iter = serverInstance.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry)iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbObject cmdbObject = getCmdbObject(serverInstance, elementNumber, elementNumberToElementsMap);
			instance.addObject(elementNumber, cmdbObject);
		}

		ReadOnlyIterator iter1 = serverInstance.getLinkResultEntryIterator();
		while (iter1.hasNext())
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)iter1.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbLink cmdbLink = getCmdbLink(serverInstance, elementNumber, elementNumberToElementsMap);
			instance.addLink(elementNumber, cmdbLink);
		}

		return instance;
	}

	/**
	 * Expects the laid-out result to contain the element number; otherwise the map lookup gives
	 * null and the following get call throws NullPointerException.
	 */
	private CmdbObject getCmdbObject(PatternServerInstance serverInstance, PatternElementNumber elementNumber,
		Map elementNumberToElementsMap)
	{
		ModelObject modelObject = serverInstance.getObject(elementNumber);
		CmdbObjects cmdbObjects = (CmdbObjects)elementNumberToElementsMap.get(elementNumber);
		CmdbObject cmdbObject = cmdbObjects.get(modelObject.getID());

		return cmdbObject;
	}

	/**
	 * Same lookup as getCmdbObject, applied to links: element number first, then the model link's
	 * ID.
	 */
	private CmdbLink getCmdbLink(PatternServerInstance serverInstance, PatternElementNumber elementNumber,
		Map elementNumberToElementsMap)
	{
		ModelLink modelLink = serverInstance.getLink(elementNumber);
		CmdbLinks cmdbLinks = (CmdbLinks)elementNumberToElementsMap.get(elementNumber);
		CmdbLink cmdbLink = cmdbLinks.get(modelLink.getID());

		return cmdbLink;
	}

	/**
	 * An explicit pattern to run on takes precedence over the manager's pattern.
	 */
	private Pattern getPatternForCalc(TqlResultUtilsManager manager)
	{
		Pattern patternForCalc = getPatternToRunOn();
		if (patternForCalc == null)
			patternForCalc = getPattern(manager);

		return patternForCalc;
	}

	/**
	 * Reads required element numbers and objects only in full mode, where they are set; calls
	 * getLayout with a null manager because no manager is at hand when the message is built.
	 */
	protected String getShortRequestMessage()
	{
		if(isFullInstancesQuery())
			return new StringBuffer().append("Get full instances").append(". Pattern name = ").append(getPatternID().getPatternName()).append(". Required Element Numbers = ").append(getRequiredElementNumbers()).append(". Required objects = ").append(getRequiredObjects()).append(". Layout = ").append(getLayout(null)).toString();
		else
			return new StringBuffer().append("Get not full instances").append(". Pattern name = ").append(getPatternID().getPatternName()).append(". Starting node numbers = ").append(getUserStartingNodeNumber()).append(". Layout = ").append(getLayout(null)).toString();
	}

	/**
	 * Needs the result instances to be set first, by execution or by updateQueryWithResponse.
	 */
	protected String getShortResponseMessage()
	{
		return new StringBuffer().append(getResultInstances().size()).append(" instancs.").toString();
	}

	/**
	 * Adds the pattern used for the calculation only in full mode, looked up without a manager.
	 */
	protected String getDetailedRequestMessage()
	{
		StringBuffer sb = new StringBuffer().append(getShortRequestMessage());
		if(isFullInstancesQuery())
		{
			sb.append(". Pattern To Calc = ").append(getPatternForCalc(null));
		}
		return sb.toString();
	}

	protected String getDetailedResponseMessage()
	{
		return new StringBuffer().append(getShortResponseMessage()).append("\n").append(getResultInstances()).toString();
	}

	private PatternElementNumbers getRequiredElementNumbers()
	{
		return _requiredElementNumbers;
	}

	/**
	 * Null is rejected so full-mode execution always has element numbers to pass on.
	 */
	private void setRequiredElementNumbers(PatternElementNumbers requiredElementNumbers)
	{
		if (requiredElementNumbers == null)
			throw new IllegalArgumentException("Element ids was null.");

		_requiredElementNumbers = requiredElementNumbers;
	}

	private TqlResultMap getRequiredObjects()
	{
		return _requiredObjects;
	}

	private void setRequiredObjects(TqlResultMap requiredObjects)
	{
		if (requiredObjects == null)
			throw new IllegalArgumentException("SourceObjects was null.");

		_requiredObjects = requiredObjects;
	}

	public PatternInstances getResultInstances()
	{
		return _resultInstances;
	}

	/**
	 * Rejecting null here means a response without instances fails at once instead of later in the
	 * response messages.
	 */
	private void setResultInstances(PatternInstances resultInstances)
	{
		if (resultInstances == null)
			throw new IllegalArgumentException("Result instances were null.");

		_resultInstances = resultInstances;
	}

	private PatternElementNumber getUserStartingNodeNumber()
	{
		return _userStartingNodeNumber;
	}

	private void setUserStartingNodeNumber(PatternElementNumber userStartingNodeNumber)
	{
		if (userStartingNodeNumber == null)
			throw new IllegalArgumentException("userStartingNodeNumber was null.");

		_userStartingNodeNumber = userStartingNodeNumber;
	}

	private Pattern getPatternToRunOn()
	{
		return _patternToRunOn;
	}

	/**
	 * No null check: null is allowed and means the manager's pattern is used.
	 */
	private void setPatternToRunOn(Pattern patternToRunOn)
	{
		_patternToRunOn = patternToRunOn;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so the static logger setup needs
	 * no checked exception handling.
	 */
	static Class lookupClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
