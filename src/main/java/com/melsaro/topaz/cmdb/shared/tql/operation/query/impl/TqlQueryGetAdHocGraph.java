/*
 * Runs an ad hoc pattern query and returns its result as a graph, taking the base class's
 * non-chunked path because it does not implement Chunkable. tqlQuery runs the calculation, applies
 * the layout to get a result map, converts that map into a CmdbGraph, keeps it in _resultGraph and
 * adds it to the response. updateQueryWithResponse reads the same entry back into a query
 * instance. The log message methods describe the pattern, the layout and the stored graph's
 * objects, links and roots.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlQueryGetAdHocGraph
	extends AbstractAdHocQuery
{
	// Saved data
	private CmdbGraph _resultGraph;

	/**
	 * Response key shared by tqlQuery, which writes the graph, and updateQueryWithResponse, which
	 * reads it.
	 */
	private static final String KEY_RESULT_GRAPH = "ResultGraph";

	/**
	 * Run the calculation
	 * @param pattern - the pattern
	 * @param patternLayout - the layout
	 */
	public TqlQueryGetAdHocGraph(Pattern pattern, PatternLayout patternLayout)
	{
		super(pattern, patternLayout);
	}

	/**
	 * Run the calculation
	 * @param patternID - the pattern ID
	 * @param patternLayout - the layout
	 */
	public TqlQueryGetAdHocGraph(CmdbPatternID patternID, PatternLayout patternLayout)
	{
		super(patternID, patternLayout);
	}

	/**
	 * Reads only the graph entry. If the response lacks it, the cast of null succeeds and
	 * getResultGraph later returns null.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		CmdbGraph resultGraph = (CmdbGraph) response.getResult(KEY_RESULT_GRAPH);
		setResultGraph(resultGraph);
	}

	public String getOperationName()
	{
		// The label records whether the query carried a pattern ID or only a pattern, and takes
		// the name from whichever one is set.
		if (getPatternID() == null)
		{
			return "Tql Query: Get Ad Hoc Graph (By Pattern)."
				+ " Pattern [" + getPattern().getID().getPatternName() + "]";
		}
		else
		{
			return "Tql Query: Get Ad Hoc Graph (By Pattern ID)."
				+ " Pattern [" + getPatternID().getPatternName() + "]";
		}
	}

	protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
	{
		// The manager passed to tqlExecute must be a TqlResultUtilsManager; any other type makes
		// this cast throw ClassCastException.
		TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager) manager;

		//	Run Calculation:
		TqlResult tqlResult = runCalculation(resultUtilsManager);

		// Encode the result:
		TqlResultMap resultMapWithLayout = resultUtilsManager.getLayoutForResult(
			tqlResult, getLayout(), getPattern(), true);

		// Wrap the result inside a graph which represents the result MAP.
		CmdbGraph resultGraph = resultUtilsManager.convertTqlMapToGraph(resultMapWithLayout);

		// Save response data:
		setResultGraph(resultGraph);
		// The graph is stored on this instance for the log messages that run after tqlQuery, and
		// in the response for updateQueryWithResponse.
		response.addResult(KEY_RESULT_GRAPH, resultGraph);
	}

	protected String getShortRequestMessage()
	{
		return
			"Pattern = " + getPattern().getID().getPatternName()
			+ ". Layout = " + getLayout();
	}

	/**
	 * Reads the graph set by tqlQuery. If it is null the call throws, and the base class logging
	 * catches this and reports it as message text.
	 */
	protected String getShortResponseMessage()
	{
		return
			"Objects amount=" + getResultGraph().getObjectsAmount()
			+ ". Links amount=" + getResultGraph().getLinksAmount()
			+ ". Roots amount=" + getResultGraph().getRootsAmount();
	}

	protected String getDetailedRequestMessage()
	{
		return
			"Pattern = " + PatternXmlBuilder.toXml(getPattern())
			+ ". Layout = " + getLayout();
	}

	/**
	 * Lists every object, link and root of the graph on its own line. It is built only when the
	 * detailed logger has debug enabled.
	 */
	protected String getDetailedResponseMessage()
	{
		return
			"Objects:\n" + getObjectsMessage(getResultGraph())
			+ "Links:\n" + getLinksMessage(getResultGraph())
			+ "Roots:\n" + getRootsMessage(getResultGraph());
	}

	private String getObjectsMessage(CmdbGraph graph)
	{
		ReadOnlyIterator objectsIterator = graph.getObjectsIterator();
		return getIteratorMessage(objectsIterator);
	}

	private String getLinksMessage(CmdbGraph graph)
	{
		ReadOnlyIterator linksIterator = graph.getLinksIterator();
		return getIteratorMessage(linksIterator);
	}

	private String getRootsMessage(CmdbGraph graph)
	{
		ReadOnlyIterator rootsIterator = graph.getRootsIterator();
		return getIteratorMessage(rootsIterator);
	}

	/**
	 * Drains the given iterator, appending each element's string form followed by a newline. Each
	 * caller passes a fresh iterator taken from the graph.
	 */
	private String getIteratorMessage(ReadOnlyIterator rootsIterator)
	{
		StringBuffer sb = new StringBuffer();
				for (ReadOnlyIterator iter = rootsIterator; iter.hasNext();)
				{
					sb.append(iter.next()).append("\n");
				}
        	return sb.toString();
	}

	public CmdbGraph getResultGraph()
	{
		return _resultGraph;
	}

	private void setResultGraph(CmdbGraph resultGraph)
	{
		_resultGraph = resultGraph;
	}

}
