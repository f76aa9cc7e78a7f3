/*
 * Lays out the objects or links matched by one pattern element using a plain attribute layout. A
 * layout that has qualifiers and is not all-layer is handed to the qualifier handler, which splits
 * the elements by class. Otherwise the layout is flattened for the class named in the pattern
 * element's class condition, and a layout query runs through the subsystem manager. Stub elements
 * are added when requested, and null or empty input yields an empty collection.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

class SimpleElementLayoutHandlerImpl extends AbstractElementLayoutHandler {

	protected CmdbObjects doGetLayout(ModelObjects modelObjects, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs) {

		ElementSimpleLayout simpleLayout = (ElementSimpleLayout) elementLayout;

		// simple layout as complex one
		if (isComplexLayout(simpleLayout)) {
			// The qualifier handler splits the elements per class and may call back into a
			// registered handler with per-class flat layouts.
			return handleComplexLayout(modelObjects, tqlResult, pattern, simpleLayout, elementNumber, manager, shouldReturnStubs);
		}

		// simple handling
		PatternNode patternNode = pattern.getPatternGraph().getNode(elementNumber);
		// The pattern node for elementNumber supplies the class that the layout is resolved
		// against.
		String elementClass = patternNode.getCondition().getClassCondition().getClassName();

		// flatten layout
		ElementSimpleLayout flattenLayout = simpleLayout.getFlatLayout(manager.getSynchronizedClassModel(), elementClass);

		if ((modelObjects != null) && (modelObjects.size() > 0)) {
			// The query runs only when elements are present; otherwise a new empty collection is
			// returned below.
			ModelQueryGetObjectsLayout getObjectsLayout = new ModelQueryGetObjectsLayout(flattenLayout, modelObjects);
			manager.executeOperation(getObjectsLayout);

			CmdbObjects objectsWithProperties = getObjectsLayout.getOutgoingObjects();

			if (shouldReturnStubs) {
				// Stubs are added to the query's own result collection through the inherited
				// addStubObjects, which receives the unflattened layout.
				addStubObjects(objectsWithProperties, modelObjects, elementLayout, manager);
			}

			return objectsWithProperties;
		}
		
		return CmdbObjectFactory.createObjects();
	}

	protected CmdbLinks doGetLayout(ModelLinks modelLinks, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs) {

		ElementSimpleLayout simpleLayout = (ElementSimpleLayout) elementLayout;

		if (isComplexLayout(simpleLayout)) {
			return handleComplexLayout(modelLinks, tqlResult, pattern, simpleLayout, elementNumber, manager, shouldReturnStubs);
		}

		PatternLink patternLink = pattern.getPatternGraph().getLink(elementNumber);
		// Links take their class from the pattern link rather than a node, so elementNumber has to
		// name a link in the pattern.
		String elementClass = patternLink.getCondition().getClassCondition().getClassName();

		// flatten layout
		ElementSimpleLayout flattenLayout = simpleLayout.getFlatLayout(manager.getSynchronizedClassModel(), elementClass);

		if ((modelLinks != null) && (modelLinks.size() > 0)) {
			ModelQueryGetLinksLayout getLinksLayout = new ModelQueryGetLinksLayout(flattenLayout, modelLinks);
			manager.executeOperation(getLinksLayout);

			CmdbLinks linksWithProperties = getLinksLayout.getResultLinks();
			if (shouldReturnStubs) {
				// Stub links are added only on request, again with the original layout rather than
				// the flat one.
				addStubLinks(linksWithProperties, modelLinks, elementLayout, manager);
			}

			return linksWithProperties;
		} else {
			return CmdbLinkFactory.createLinks();
		}
	}

	private CmdbObjects handleComplexLayout(ModelObjects modelObjects, TqlResult tqlResult, Pattern pattern, ElementSimpleLayout simpleLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs) {
		// The qualifier handler is fetched from the factory on each call and receives the layout
		// unflattened.
		ElementLayoutHandler qualifierLayoutHandler = ElementLayoutHandlerFactory.getQualifierHandler();
		return qualifierLayoutHandler.getLayout(modelObjects, tqlResult, pattern, simpleLayout, elementNumber, manager, shouldReturnStubs);
	}

	private CmdbLinks handleComplexLayout(ModelLinks modelLinks, TqlResult tqlResult, Pattern pattern, ElementSimpleLayout simpleLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs) {
		ElementLayoutHandler qualifierLayoutHandler = ElementLayoutHandlerFactory.getQualifierHandler();
		return qualifierLayoutHandler.getLayout(modelLinks, tqlResult, pattern, simpleLayout, elementNumber, manager, shouldReturnStubs);
	}

	private boolean isComplexLayout(ElementSimpleLayout simpleLayout) {
		// A layout counts as complex only when it has qualifiers and is not all-layer. For
		// example, a layout with qualifiers that is all-layer stays on the simple path.
		if (simpleLayout.hasQulifiesrs() && !simpleLayout.isAllLayer()) {
			return true;
		} else {
			return false;
		}
	}
}
