/*
 * Builds layouts for elements whose layout uses qualifiers, by splitting the elements by class and
 * laying out each class separately. For each class it asks the layout for a flat version resolved
 * against the class model. It then looks up the handler for that flat layout's class through
 * ElementLayoutHandlerFactory and collects all results into one collection. Objects and links
 * follow the same steps.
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
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.Iterator;
import java.util.Map;

class QualifierElementLayoutHandlerImpl extends AbstractElementLayoutHandler {

	protected CmdbObjects doGetLayout(ModelObjects modelObjects, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs) {

		CmdbObjects objectsResult = CmdbObjectFactory.createObjects();

		// Null or empty input returns the empty collection created above, without consulting the
		// class model.
		if ((modelObjects != null) && (modelObjects.size() > 0)) {

			// divide objects by class name
			Map objectsByClass = divideObjectsByClassName(modelObjects);

			// The layout must be an ElementSimpleLayout; any other layout makes this cast fail
			// with ClassCastException.
			ElementSimpleLayout simpleLayout = (ElementSimpleLayout) elementLayout;

			// get all attributes for each class separately
			for (Iterator iter = objectsByClass.keySet().iterator(); iter.hasNext();) {
				String className = (String) iter.next();

				// get objects for particular class
				ModelObjects modelClassObjects = (ModelObjects) objectsByClass.get(className);

				// Flattening per class gives each class its own attribute set. For example,
				// objects of classes A and B produce two flat layouts and two handler calls.
				ElementSimpleLayout flatLayout = simpleLayout.getFlatLayout(manager.getSynchronizedClassModel(), className);
				// If the flat layout's runtime class is not registered in the factory, getHandler
				// throws IllegalArgumentException.
				ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getHandler(flatLayout);
				CmdbObjects objectsWithProperties = simpleLayoutHandler.getLayout(modelClassObjects, tqlResult, pattern, flatLayout, elementNumber, manager, shouldReturnStubs);

				// Results from every class are gathered into one collection through the inherited
				// addObjects helper.
				addObjects(objectsResult, objectsWithProperties);
			}
		}

		return objectsResult;
	}

	protected CmdbLinks doGetLayout(ModelLinks modelLinks, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs) {

		CmdbLinks linksResult = CmdbLinkFactory.createLinks();

		// As on the object path, null or empty input returns an empty link collection.
		if ((modelLinks != null) && (modelLinks.size() > 0)) {

			// divide links by class name
			Map linksByClass = divideLinksByClassName(modelLinks);

			ElementSimpleLayout simpleLayout = (ElementSimpleLayout) elementLayout;

			// get all attributes for each class separately
			for (Iterator iter = linksByClass.keySet().iterator(); iter.hasNext();) {
				String className = (String) iter.next();

				// get links for particular class
				ModelLinks modelClassLinks = (ModelLinks) linksByClass.get(className);

				// Each link class gets its own flat layout, in the same way as on the object path.
				ElementSimpleLayout flatLayout = simpleLayout.getFlatLayout(manager.getSynchronizedClassModel(), className);
				ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getHandler(flatLayout);
				CmdbLinks linksWithProperties = simpleLayoutHandler.getLayout(modelClassLinks, tqlResult, pattern, flatLayout, elementNumber, manager, shouldReturnStubs);

				addLinks(linksResult, linksWithProperties);
			}
		}

		return linksResult;
	}
}
