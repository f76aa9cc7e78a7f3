/*
 * Turns TQL query results into client-facing forms: a single graph of all result objects and
 * links, or a result map shaped by the pattern's layout. The layout path keeps only the entries
 * whose element number passes a visibility filter built from the pattern. It then converts each
 * entry's model objects or links, either through a layout handler picked for that element's layout
 * or, when the element has no layout, by plain conversion. Layout handlers get this manager passed
 * in, so they can call back into the public per-element layout methods. Entries that come out
 * empty are dropped, and the result map takes the source result's CMDB version.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl.ElementLayoutHandlerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlResultUtilsManagerImpl extends AbstractSubsystemManager implements TqlResultUtilsManager
{
	/**
	 * Used only to report missing element layouts, at info level.
	 */
	private static final Log _logger = LogFactory.getEasyLog(TqlResultUtilsManagerImpl.class);
	
	public TqlResultUtilsManagerImpl(LocalEnvironment localEnvironment)
	{
		super(localEnvironment);
	}

	/**
	 * Nothing is set up here beyond the log line, so shutdown has nothing to release.
	 */
	public void startUp()
	{
		CmdbLogFactory.getCMDBInfoLog().info("Tql Result Utils Manager started up properly !!!");
	}

	public void shutdown()
	{
	}

	/**
	 * Merges every entry of every element number into one graph, objects first and then links. An
	 * object or link returned under several element numbers is added once, keyed by its ID.
	 */
	public CmdbGraph convertTqlMapToGraph(TqlResultMap tqlResult)
	{
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();

		//fill the graph with its end points
		ReadOnlyIterator objectEntryIterator = tqlResult.getObjectResultEntryIterator();
		while (objectEntryIterator.hasNext())
		{
			CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) objectEntryIterator.next();
			CmdbObjects objects = resultEntry.getObjects();
			ReadOnlyIterator objectsIterator = objects.getObjectsIterator();
			while (objectsIterator.hasNext())
			{
				CmdbObject object = (CmdbObject) objectsIterator.next();
				// The first copy seen for an ID is kept; later copies with the same ID are
				// skipped, even if their properties differ.
				if (!graph.containsObject(object.getID()))
				{
					graph.addObject(object);
				}
			}
		}

		//add graph links
		ReadOnlyIterator linkEntryIterator = tqlResult.getLinkResultEntryIterator();

		while (linkEntryIterator.hasNext())
		{
			// Link entries are cast to CmdbLinkResultEntry, so a map holding any other entry type
			// fails here with a ClassCastException.
			CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry) linkEntryIterator.next();

			CmdbLinks links = resultEntry.getLinks();
			ReadOnlyIterator linksIterator = links.getLinksIterator();
			while (linksIterator.hasNext())
			{
				CmdbLink link = (CmdbLink) linksIterator.next();
				if (!graph.containsLink(link.getID()))
				{
					graph.addLink(link);
				}
			}
		}
        
		return graph;
	}


	/**
	 * An empty result skips the filter and the pattern entirely. Otherwise includeInVisible only
	 * decides the boolean handed to createVisibleFilter.
	 */
	public TqlResultMap getLayoutForResult(TqlResult tqlResult, PatternLayout layout, Pattern pattern, boolean includeInVisible)
	{
		if (tqlResult.size() > 0)
		{
			CmdbFilter isVisibleFilter = null;
			// Both branches differ only in the flag, so the choice is the same as passing
			// includeInVisible straight through.
			if (includeInVisible)
			{
				isVisibleFilter = TqlResultUtilsManagerFactory.createVisibleFilter(pattern, true);
			}
			else
			{
				isVisibleFilter = TqlResultUtilsManagerFactory.createVisibleFilter(pattern, false);
			}
			return getLayoutForResult(tqlResult, layout, isVisibleFilter, pattern);
		}
		else
		{
			// The empty map uses the default links dictionary instead of one built from the
			// pattern graph, but it still gets the result's CMDB version.
			TqlModifiableResultMap emptyResultMap = TqlResultFactory.createModifiableResultMap(DefaultLinksDictionary.getInstance());
			emptyResultMap.setVersion(tqlResult.getCmdbVersion());
			return emptyResultMap;
		}
	}

	/**
	 * Builds the result map around a dictionary made from the pattern graph, then fills it with
	 * objects and then links that pass elementNumbersFilter.
	 */
	private TqlResultMap getLayoutForResult(TqlResult tqlResult, PatternLayout layout, CmdbFilter elementNumbersFilter, Pattern pattern)
	{
		//create a result map
		TqlModifiableResultMap modifiableResultMap = TqlResultFactory.createModifiableResultMap(
                PatternGraphFactory.createGraphDictionary(pattern.getPatternGraph()));

		//add objects
		ReadOnlyIterator objectEntryIterator = tqlResult.getObjectResultEntryIterator();
		while (objectEntryIterator.hasNext())
		{
			// This path expects model result entries, unlike convertTqlMapToGraph, which reads
			// CMDB result entries from a TqlResultMap.
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) objectEntryIterator.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			// When the filter rejects an element number, that whole entry is skipped, and no
			// layout lookup or conversion happens for it.
			if (elementNumbersFilter.filter(elementNumber))
			{
				ModelObjects modelObjects = resultEntry.getObjects();
				// A null layout for this element is allowed; getObjectsLayout then falls back to
				// converting every object as is.
				ElementLayout elementLayout = layout.getElementLayout(resultEntry.getElementNumber());
                CmdbObjects objectsWithProperties = getObjectsLayout(pattern, elementNumber,
                                                                     modelObjects, tqlResult, elementLayout);

				//add the objects result in case the list is not empty. This prevents to add empty result entries
				if ((objectsWithProperties != null) && (objectsWithProperties.size() > 0))
				{
					modifiableResultMap.addObjects(resultEntry.getElementNumber(), objectsWithProperties);
				}
			}
		}

		//add links
		ReadOnlyIterator linkEntryIterator = tqlResult.getLinkResultEntryIterator();
		while (linkEntryIterator.hasNext())
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkEntryIterator.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			// The same filter applies to links, so an element that is filtered out loses both its
			// objects and its links.
			if (elementNumbersFilter.filter(elementNumber))
			{
				ModelLinks modelLinks = resultEntry.getLinks();
				ElementLayout elementLayout = layout.getElementLayout(resultEntry.getElementNumber());
                CmdbLinks linksWithProperties = getLinksLayout(pattern, elementNumber, modelLinks,
                                                               tqlResult, elementLayout);

				//add the links result in case the list is not empty. This prevents to add empty result entries
				if ((linksWithProperties != null) && (linksWithProperties.size() > 0))
				{
					modifiableResultMap.addLinks(resultEntry.getElementNumber(), linksWithProperties);
				}
			}
		}

		// The version is set after all entries are added, and it is set whether or not any entry
		// survived the filter.
		modifiableResultMap.setVersion(tqlResult.getCmdbVersion());
		
		return modifiableResultMap;
	}

	/**
	 * Public so that layout handlers, which receive this manager, can reuse it. With no layout,
	 * every model object is converted unchanged. Otherwise the factory's handler for this layout
	 * produces the objects, and it may return null or an empty collection, which the caller drops.
	 */
	public CmdbObjects getObjectsLayout(Pattern pattern,
			                                PatternElementNumber elementNumber,
			                                ModelObjects modelObjects,
			                                TqlResult tqlResult,
			                                ElementLayout elementLayout)
	{
		// A missing layout is treated as normal and logged at info, not as an error.
		if (elementLayout == null)
		{
			if (_logger.isInfoEnabled())
			{
				_logger.info("elementLayout was null.");
			}
			return convertModel2CmdbObjects(modelObjects);
		}
		ElementLayoutHandler layoutHandler = ElementLayoutHandlerFactory.getHandler(elementLayout);
		// The handler receives the whole query result and the pattern, not just this entry's
		// objects, so it can look beyond this element.
		CmdbObjects cmdbObjects = layoutHandler.getLayout(modelObjects, tqlResult, 
                                     pattern, elementLayout, elementNumber, this, true);
		return cmdbObjects;
	}

	/**
	 * Mirrors getObjectsLayout for links. A null layout converts every link unchanged; otherwise
	 * the layout's handler builds the links and is given this manager and the full result.
	 */
	public CmdbLinks getLinksLayout(Pattern pattern,
		                                PatternElementNumber elementNumber,
		                                ModelLinks modelLinks,
		                                TqlResult tqlResult,
		                                ElementLayout elementLayout)
	{
		if (elementLayout == null)
		{
			if (_logger.isInfoEnabled())
			{
				_logger.info("elementLayout was null.");
			}
			return convertModel2CmdbLinks(modelLinks);
		}
        
		ElementLayoutHandler layoutHandler = ElementLayoutHandlerFactory.getHandler(elementLayout);
		CmdbLinks cmdbLinks = layoutHandler.getLayout(modelLinks, tqlResult, pattern, 
                                     elementLayout, elementNumber, this, true);
		return cmdbLinks;
	}

	/**
	 * Keeps the iteration order of the model objects and does no de-duplication. An empty input
	 * gives an empty collection, which the caller then skips.
	 */
	private CmdbObjects convertModel2CmdbObjects(ModelObjects modelObjects)
	{
		CmdbObjects resultObjects = CmdbObjectFactory.createObjects();
		ReadOnlyIterator iter = modelObjects.getObjectsIterator();
		while (iter.hasNext())
		{
			ModelObject modelObject = (ModelObject)iter.next();
			CmdbObject cmdbObject = modelObject.toCmdbObject();
			resultObjects.add(cmdbObject);
		}
		return resultObjects;
	}

	/**
	 * Converts each model link with toCmdbLink in iteration order. Empty input yields an empty
	 * collection that the result map never receives.
	 */
	private CmdbLinks convertModel2CmdbLinks(ModelLinks modelLinks)
	{
		CmdbLinks resultLinks = CmdbLinkFactory.createLinks();
		ReadOnlyIterator iter = modelLinks.getLinksIterator();
		while (iter.hasNext())
		{
			ModelLink modelLink = (ModelLink)iter.next();
			CmdbLink cmdbLink = modelLink.toCmdbLink();
			resultLinks.add(cmdbLink);
		}
		return resultLinks;
	}
}
