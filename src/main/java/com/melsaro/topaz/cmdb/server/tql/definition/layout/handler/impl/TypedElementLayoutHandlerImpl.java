/*
 * Builds the layout for a pattern element whose layout depends on class. The objects or links are
 * grouped by class name. For each group, the type layout picks a simple layout against the
 * synchronized class model, and the handler for that simple layout fills in the group's
 * properties. The per-class results are then merged into one collection.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.Iterator;
import java.util.Map;

/**
 * Handles ElementTypeLayout only: both methods cast the given layout without a check, so any other
 * layout type ends in a ClassCastException.
 */
class TypedElementLayoutHandlerImpl extends AbstractElementLayoutHandler
{
	protected CmdbObjects doGetLayout(ModelObjects modelObjects, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs)
	{
		ElementTypeLayout typeLayout = (ElementTypeLayout) elementLayout;
		CmdbObjects objectsResult = CmdbObjectFactory.createObjects();

		// Null or empty input skips all work and yields an empty, non-null collection.
		if(modelObjects!=null && modelObjects.size()>0)
		{
			// Keys are class names and values the ModelObjects of that class. For example, three
			// host objects and two ip objects give two entries, and so two handler calls below.
			Map objectsTypesMap = divideObjectsByClassName(modelObjects);

			Iterator iter = objectsTypesMap.keySet().iterator();
			while(iter.hasNext())
			{
				String className = (String) iter.next();
				ModelObjects modelClassObjects = (ModelObjects) objectsTypesMap.get(className);

				// The class model is passed so the type layout can resolve this class name. Each
				// class may map to a different simple layout and therefore a different handler.
				ElementSimpleLayout simpleLayout = typeLayout.getTypeLayout(className, manager.getSynchronizedClassModel());
				ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getHandler(simpleLayout);
				// The pattern, element number and stub flag are forwarded unchanged, so each class
				// group is processed as if it were the whole element.
				CmdbObjects objectsWithProperties = simpleLayoutHandler.getLayout(modelClassObjects, tqlResult, pattern, simpleLayout, elementNumber, manager, shouldReturnStubs);

				// Groups are merged in the map's key order into the single result collection.
				addObjects(objectsResult, objectsWithProperties);
			}
		}

		return objectsResult;
	}

	/**
	 * Works like the object variant, applied to links: same grouping by class, per-class handler
	 * dispatch and empty result on null or empty input.
	 */
	protected CmdbLinks doGetLayout(ModelLinks modelLinks, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs)
	{
		ElementTypeLayout typeLayout = (ElementTypeLayout) elementLayout;
		CmdbLinks linksResult = CmdbLinkFactory.createLinks();

		if(modelLinks!=null && modelLinks.size()>0)
		{
			Map linksTypesMap = divideLinksByClassName(modelLinks);

			Iterator iter = linksTypesMap.keySet().iterator();
			while(iter.hasNext())
			{
				String className = (String) iter.next();
				ModelLinks modelClassLinks = (ModelLinks) linksTypesMap.get(className);

				ElementSimpleLayout simpleLayout = typeLayout.getTypeLayout(className, manager.getSynchronizedClassModel());
				ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getHandler(simpleLayout);
				CmdbLinks linksWithProperties = simpleLayoutHandler.getLayout(modelClassLinks, tqlResult, pattern, simpleLayout, elementNumber, manager, shouldReturnStubs);

				addLinks(linksResult, linksWithProperties);
			}
		}
		return linksResult;
	}
}
