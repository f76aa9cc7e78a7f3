package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This query is responsible for analyzing which links exist in the data source.
 */
public class ModelTopologyQueryCheckLinksExistence extends AbstractModelTopologyQueryAnalyzeLinks
{
	/**
	 * The response key used for retrieving the links that exists in the data source.
	 */
	public static final String EXISTING_LINKS_KEY = "EXISTING_LINKS_KEY";
	/**
	 * The response key used for retrieving the links that do NOT exists in the data source.
	 */
	public static final String NOT_EXISTING_LINKS_KEY = "NOT_EXISTING_LINKS_KEY";
	/**
	 * The response key used for retrieving the classes (types) of all the linked objects.
	 */
	public static final String ID_CLASS_MAP_KEY = "ID_CLASS_MAP_KEY";

	/**
	 * The links that were given to the operation.
	 */
	private CmdbLinks _analyzeLinks;
	/**
	 * The links that exists in the data source.
	 */
	private CmdbLinks _existingLinks;
	/**
	 * The links that do NOT exists in the data source.
	 */
	private CmdbLinks _notExistingLinks;
	/**
	 * Holds the classes of the linked objects.
	 */
	private Map _idToClassMap;

	/**
	 * Instantiates a new query with given links to analyze.
	 * @param analyzeLinks links to analyze.
	 */
	public ModelTopologyQueryCheckLinksExistence(CmdbLinks analyzeLinks)
	{
		setAnalyzeLinks(analyzeLinks);
	}

	/**
	 * Returns the operation name.
	 * @return "Model Topology Query: Check Links Existence".
	 */
	public String getOperationName()
	{
		return "Model Topology Query: Check Links Existence";
	}

	/**
	 * Performs the links analysis.
	 * @param modelTopologyManager the model topology manager which holds the data source.
	 * @param response the response to be returned to the caller.
	 */
	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
	{
		ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();

		CmdbLinks existingLinks = CmdbLinkFactory.createLinks();
		CmdbLinks notExistingLinks = CmdbLinkFactory.createLinks();
		// Sized for the two ends of each link. For example, 5 input links give an initial capacity
		// of 10.
		Map idToClassMap = new HashMap(getAnalyzeLinks().size() * 2);
		ReadOnlyIterator iterator = getAnalyzeLinks().getLinksIterator();
		while (iterator.hasNext())
		{
			CmdbLink link = (CmdbLink)iterator.next();
			ModelObject end1 = traverser.getObject(link.getEnd1());
			ModelObject end2 = traverser.getObject(link.getEnd2());
			// Both ends must resolve before containsLink is called. A link with a missing end
			// object is reported as not existing.
			if ((end1 != null) && (end2 != null) && (containsLink(traverser, end1, end2, link)))
			{
				existingLinks.add(link);
				// Only ends of existing links are mapped. An end shared by several links is stored
				// once under its ID, and later puts overwrite it with the same type.
				addToClassMap(idToClassMap, end1);
				addToClassMap(idToClassMap, end2);
			}
			else
			{
				notExistingLinks.add(link);
			}
		}
		// The fields are set before the results go into the response, so the instance that ran the
		// query can be read through its getters as well.
		setExistingLinks(existingLinks);
		setNotExistingLinks(notExistingLinks);
		setIdToClassMap(idToClassMap);
		// The response stores Serializable values. The casts fail if the link collections or the
		// map are not Serializable.
		response.addResult(EXISTING_LINKS_KEY, (Serializable)getExistingLinks());
		response.addResult(NOT_EXISTING_LINKS_KEY, (Serializable)getNotExistingLinks());
		response.addResult(ID_CLASS_MAP_KEY, (Serializable)getIdToClassMap());
	}

	/**
	 * Adds a new object class to the class map.
	 * @param idToClassMap the class map.
	 * @param modelObject the model object to add.
	 */
	private void addToClassMap(Map idToClassMap, ModelObject modelObject)
	{
		idToClassMap.put(modelObject.getID(), modelObject.getType());
	}

	/**
	 * Updates the query results with the given response.
	 * @param response the response that contains the analysis results.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		setExistingLinks((CmdbLinks)response.getResult(EXISTING_LINKS_KEY));
		setNotExistingLinks((CmdbLinks)response.getResult(NOT_EXISTING_LINKS_KEY));
		// setIdToClassMap rejects null, so a response without ID_CLASS_MAP_KEY throws here. The
		// two link results may come back null.
		setIdToClassMap((Map)response.getResult(ID_CLASS_MAP_KEY));
	}

	/**
	 * @return the links that were given to the operation.
	 */
	private CmdbLinks getAnalyzeLinks()
	{
		return _analyzeLinks;
	}

	/**
	 * Sets the links that were given to the operation.
	 * @param analyzeLinks the links that were given to the operation.
	 */
	private void setAnalyzeLinks(CmdbLinks analyzeLinks)
	{
		_analyzeLinks = analyzeLinks;
	}

	/**
	 * @return the links that exists in the data source.
	 */
	public CmdbLinks getExistingLinks()
	{
		return _existingLinks;
	}

	/**
	 * Sets the links that exists in the data source.
	 * @param existingLinks the links that exists in the data source.
	 */
	private void setExistingLinks(CmdbLinks existingLinks)
	{
		_existingLinks = existingLinks;
	}

	/**
	 * @return the links that do NOT exists in the data source.
	 */
	public CmdbLinks getNotExistingLinks()
	{
		return _notExistingLinks;
	}

	/**
	 * Sets the links that do NOT exists in the data source.
	 * @param notExistingLinks the links that do NOT exists in the data source.
	 */
	private void setNotExistingLinks(CmdbLinks notExistingLinks)
	{
		_notExistingLinks = notExistingLinks;
	}

	/**
	 * @return the classes of each id
	 */
	public Map getIdToClassMap()
	{
		return _idToClassMap;
	}

	/**
	 * Sets class map - for each id holds the class (String).
	 * @param idToClassMap class map to set.
	 */
	private void setIdToClassMap(Map idToClassMap)
	{
		// Only the class map is guarded against null. The existing and not-existing link setters
		// accept null.
		if (idToClassMap == null)
		{
			throw new IllegalArgumentException("idToClassMap was null.");
		}
		_idToClassMap = idToClassMap;
	}
}
