/*
 * Maps each concrete layout implementation class to one shared handler instance, so callers can
 * choose how an element's layout is produced. The static initializer registers the simple, typed
 * and functions handlers under the fully qualified names of their layout classes. It then stores a
 * separate qualifier handler, which can be reached only through getQualifierHandler. All handlers
 * are created once, when the class is initialized, and every caller then shares them.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.ElementFunctionsLayoutImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.ElementSimpleLayoutImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.ElementTypeLayoutImpl;

import java.util.HashMap;
import java.util.Map;

public class ElementLayoutHandlerFactory {

	private static Map _handlersMap;
	private static ElementLayoutHandler _qualifierHandler;

	static {

		// create handlers map
		Map handlersMap = new HashMap(3);

		// a. simple element handler
		ElementLayoutHandler simpleElementLayoutHandler = new SimpleElementLayoutHandlerImpl();
		handlersMap.put(ElementSimpleLayoutImpl.class.getName(), simpleElementLayoutHandler);

		ElementLayoutHandler typedElementLayoutHandler = new TypedElementLayoutHandlerImpl();
		handlersMap.put(ElementTypeLayoutImpl.class.getName(), typedElementLayoutHandler);

		ElementLayoutHandler functionElementLayoutHandler = new FunctionsElementLayoutHandlerImpl();
		handlersMap.put(ElementFunctionsLayoutImpl.class.getName(), functionElementLayoutHandler);

		// The setters reject null, so a failure here would abort class initialization rather than
		// leave an empty factory.
		setHandlersMap(handlersMap);
		
		// qualifier handler
		ElementLayoutHandler qualifierLayoutHandler = new QualifierElementLayoutHandlerImpl();
		setQualifierHandler(qualifierLayoutHandler);
	}

	public static ElementLayoutHandler getHandler(ElementLayout elementLayout) {
		// Keying by the exact runtime class name means a subclass of a registered layout class
		// finds no handler and reaches the exception below.
		String className = elementLayout.getClass().getName();
		if (getHandlersMap().containsKey(className)) {
			return (ElementLayoutHandler) getHandlersMap().get(className);
		}

		throw new IllegalArgumentException("There is no handler for layout: " + className);
	}

	public static ElementLayoutHandler getElementSimpleLayoutHandler() {
		// This skips the key check in getHandler, so callers whose layout is of another class,
		// such as the functions handler, can still get the simple handler.
		return (ElementLayoutHandler) getHandlersMap().get(ElementSimpleLayoutImpl.class.getName());
	}

	private static Map getHandlersMap() {
		return _handlersMap;
	}

	private static void setHandlersMap(Map handlersMap) {
		if (handlersMap == null) {
			throw new IllegalArgumentException("handlersMap was null.");
		}

		ElementLayoutHandlerFactory._handlersMap = handlersMap;
	}

	public static ElementLayoutHandler getQualifierHandler() {
		return _qualifierHandler;
	}
	private static void setQualifierHandler(ElementLayoutHandler qualifierHandler) {
		if (qualifierHandler == null) {
			throw new IllegalArgumentException("qualifierHandler was null.");
		}
		ElementLayoutHandlerFactory._qualifierHandler = qualifierHandler;
	}
}
