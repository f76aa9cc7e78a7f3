/*
 * Produces object layouts whose properties include values computed by layout functions. It first
 * fetches each object's ordinary properties through the simple handler and copies them into
 * modifiable objects. It then groups the layout's functions by the aggregated node and link they
 * run over. For each group it runs one functions-layout query against the query result and merges
 * the computed properties onto the copies. Links are not supported and raise
 * UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetFunctionsLayout;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrapper;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.impl.LayoutFunctionWrapperFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.ElementFunctionsLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FunctionsElementLayoutHandlerImpl extends AbstractElementLayoutHandler {

	protected CmdbObjects doGetLayout(ModelObjects modelObjects, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs) {

		// a. get all objects with all their properties
		ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getElementSimpleLayoutHandler();
		// The whole functions layout is handed to the simple handler here; the function values are
		// added to the result afterwards.
		CmdbObjects cmdbObjects = simpleLayoutHandler.getLayout(modelObjects, tqlResult, pattern, elementLayout, elementNumber, manager, shouldReturnStubs);
		// Copies are made so that computed properties can later be added through
		// CmdbModifiableObject.addOrUpdateProperty.
		CmdbObjects cmdbModifiableObjects = createModifiableObjects(cmdbObjects);

		ElementFunctionsLayout functionsLayout = (ElementFunctionsLayout) elementLayout;

		// create map of layout functions that should be fired on particular aggregation and link
		Map layoutHandlersMap = null;
		ReadOnlyIterator iter = functionsLayout.getFunctionsLayoutIterator();

		while (iter.hasNext()) {
			LayoutFunction layoutFunction = (LayoutFunction) iter.next();

			// Each function is wrapped together with the pattern, this element's number and the
			// synchronized class model.
			LayoutFunctionWrapper wrapper = LayoutFunctionWrapperFactory.create(layoutFunction, pattern, elementNumber, manager.getSynchronizedClassModel());

			layoutHandlersMap = addToMap(layoutHandlersMap, wrapper);
		}

		// now, for each aggregation, execute function, according to the aggregation
		if (layoutHandlersMap != null) {
			// Keys are visited in HashMap order, which is unspecified, so the groups run in no
			// fixed order.
			for (Iterator targetIter = layoutHandlersMap.keySet().iterator(); targetIter.hasNext();) {
				FunctionTarget functionTarget = (FunctionTarget) targetIter.next();
				LayoutFunctionWrappers wrappers = (LayoutFunctionWrappers) layoutHandlersMap.get(functionTarget);
				
				// The target's link and aggregated node numbers select which parts of the query
				// result this group works over, while modelObjects are the elements being laid
				// out.
				ModelLinks modelLinks = tqlResult.getLinks(functionTarget.getLinkNumber());
				ModelObjects aggregatedObjects = tqlResult.getObjects(functionTarget.getAggregatedNodeNumber());  
				ModelQueryGetFunctionsLayout getFunctionLayout = new ModelQueryGetFunctionsLayout(modelObjects, modelLinks,aggregatedObjects,wrappers);
				
				// execute it
				manager.executeOperation(getFunctionLayout);
				CmdbObjects functionObjects = getFunctionLayout.getResultObjects();

				mergeProperties(cmdbModifiableObjects, functionObjects);
			}
		}

		return cmdbModifiableObjects;
	}

	protected CmdbLinks doGetLayout(ModelLinks modelLinks, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber elementNumber, SubsystemManager manager, boolean shouldReturnStubs) {
		throw new UnsupportedOperationException("Functions layout is only supported for objects");
	}

	private void mergeProperties(CmdbObjects cmdbModifiableObjects, CmdbObjects cmdbObjects) {
		ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
		while (iter.hasNext()) {
			CmdbObject cmdbObject = (CmdbObject) iter.next();
			// Each function-result object is matched to its copy by ID.
			CmdbModifiableObject modifiableObject = (CmdbModifiableObject) cmdbModifiableObjects.get(cmdbObject.getID());

			mergeObjectProperties(modifiableObject, cmdbObject);
		}

	}

	private void mergeObjectProperties(CmdbModifiableObject modifiableObject, CmdbObject cmdbObject) {
		ReadOnlyIterator iter = cmdbObject.getPropertiesIterator();
		while (iter.hasNext()) {
			CmdbProperty cmdbProperty = (CmdbProperty) iter.next();

			// Every property the function query returned is passed to addOrUpdateProperty, placing
			// computed values next to the simple-layout properties on the copy.
			modifiableObject.addOrUpdateProperty(cmdbProperty);
		}
	}

	private Map addToMap(Map layoutHandlersMap, LayoutFunctionWrapper wrapper) {
		if (layoutHandlersMap == null) {
			// The map is created on first use, so after the first function the caller always holds
			// a non-null map.
			layoutHandlersMap = new HashMap();
		}

		LayoutFunction layoutFunction = wrapper.getLayoutFunction();

		// For example, functions over (node 2, link 5), (2, 5) and (2, 6) yield two keys, and the
		// first key holds two wrappers.
		FunctionTarget functionTarget = new FunctionTarget(layoutFunction.getAggregatedElementNumber(), layoutFunction.getLinkElementNumber());

		// several functions can share the same target, so wrappers are grouped per target
		LayoutFunctionWrappers wrappers = null;
		if (layoutHandlersMap.containsKey(functionTarget)) {
			wrappers = (LayoutFunctionWrappers) layoutHandlersMap.get(functionTarget);
		}
		else {
			wrappers = LayoutFunctionWrapperFactory.createWrappers();
		}

		wrappers.add(wrapper);

		// Re-putting an existing key changes nothing; for a new key, this put is what stores the
		// fresh wrappers.
		layoutHandlersMap.put(functionTarget, wrappers);

		return layoutHandlersMap;
	}

	private CmdbObjects createModifiableObjects(CmdbObjects cmdbObjects) {
		CmdbObjects modifiableObjects = CmdbObjectFactory.createObjects();
		ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
		
		while (iter.hasNext()) {
			CmdbObject cmdbObject = (CmdbObject) iter.next();
			// Every object returned by the simple handler gets a modifiable copy, so later merges
			// can find a target by ID.
			CmdbModifiableObject modifiableObject = CmdbObjectFactory.createModifiableObject(cmdbObject);

			modifiableObjects.add(modifiableObject);
		}
		return modifiableObjects;
	}

	
}
