/*
 * Computes layout functions for the group-by objects from the given links and aggregated objects.
 * First, every group-by object gets an empty property set, kept in iteration order. Then, for each
 * function wrapper, the groups for its link direction are built once and cached by direction. For
 * any function other than count, the attribute values are also read once and cached by attribute
 * name, so functions over the same attribute share one read. Each group-by object then receives
 * the computed property, if any. Finally, the property sets are turned into CmdbObjects with the
 * IDs and classes of the group-by objects.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrapper;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunctionType;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes layout functions for the group-by objects: each function aggregates (count, sum,
 * average, min, max) an attribute of the aggregated objects the given links join to a group-by
 * object, in the function's link direction. Each group-by object comes back with one property per
 * function, named after the function; a function over no values gives no property, except count
 * (0).
 */
public class CmdbDalGetFunctionsLayoutComplexCommand extends CmdbDalDataModelComplexCommand
{
	private ModelObjects _groupByObjects;
	private ModelLinks _modelLinks;
	private ModelObjects _aggregatedObjects;
	private LayoutFunctionWrappers _wrappers;

	public CmdbDalGetFunctionsLayoutComplexCommand(ModelObjects groupByObjects, ModelLinks modelLinks, ModelObjects aggregatedObjects,
			LayoutFunctionWrappers wrappers, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_groupByObjects = groupByObjects;
		_modelLinks = modelLinks;
		_aggregatedObjects = aggregatedObjects;
		_wrappers = wrappers;
	}

	protected void validateInput()
	{
		if (_groupByObjects == null || _modelLinks == null || _aggregatedObjects == null || _wrappers == null)
		{
			throw new CmdbDalValidationException("Can't get functions layout of null objects, links or functions");
		}
	}

	protected Object perform() throws Exception
	{
		Map propertiesByObject = new LinkedHashMap();
		for (ReadOnlyIterator iter = _groupByObjects.getObjectsIterator(); iter.hasNext();)
		{
			propertiesByObject.put(iter.next(), CmdbPropertyFactory.createProperties());
		}

		// Link direction to the map made by createGroups; only one direction is forward, and every
		// other value builds groups in the reverse direction.
		Map groupsByDirection = new HashMap();
		// Attribute name to the map made by readValues. Count never reads values, so values stays
		// null for it.
		Map valuesByAttribute = new HashMap();
		for (ReadOnlyIterator iter = _wrappers.getIterator(); iter.hasNext();)
		{
			LayoutFunctionWrapper wrapper = (LayoutFunctionWrapper) iter.next();
			LayoutFunction function = wrapper.getLayoutFunction();
			Integer direction = new Integer(wrapper.getLinkDirection());
			Map groups = (Map) groupsByDirection.get(direction);
			if (groups == null)
			{
				groups = createGroups(direction.intValue() == LayoutFunctionWrapper.DIRECTION_FORWARD);
				groupsByDirection.put(direction, groups);
			}
			Map values = null;
			if (!LayoutFunctionType.COUNT.equals(function.getFunctionType()))
			{
				values = (Map) valuesByAttribute.get(function.getAttributeName());
				if (values == null)
				{
					values = readValues(function.getAttributeName());
					valuesByAttribute.put(function.getAttributeName(), values);
				}
			}

			for (Iterator objectsIter = propertiesByObject.entrySet().iterator(); objectsIter.hasNext();)
			{
				Map.Entry entry = (Map.Entry) objectsIter.next();
				// A group-by object with no qualifying link has no entry, and gets an empty list
				// instead. Count then gives 0, and every other function gives no property.
				List aggregated = (List) groups.get(entry.getKey());
				CmdbProperty property = calculate(function, wrapper.getFunctionPropertyType(), aggregated == null ? new ArrayList() : aggregated, values);
				if (property != null)
				{
					((CmdbProperties) entry.getValue()).add(property);
				}
			}
		}

		CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
		for (Iterator iter = propertiesByObject.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			ModelObject modelObject = (ModelObject) entry.getKey();
			cmdbObjects.add(CmdbObjectFactory.createObject(modelObject.toCmdbObjectID(), modelObject.getType(), (CmdbProperties) entry.getValue()));
		}
		return cmdbObjects;
	}

	/**
	 * Group-by object to the list of the distinct aggregated objects linked to it.
	 */
	private Map createGroups(boolean isForward)
	{
		// Forward links group by end1 and aggregate end2; other directions swap the ends. A link
		// counts only when its group-by end is among the group-by objects and its other end is
		// among the aggregated objects.
		Map groups = new HashMap();
		for (ReadOnlyIterator iter = _modelLinks.getLinksIterator(); iter.hasNext();)
		{
			ModelLink link = (ModelLink) iter.next();
			ModelObject groupByObject = isForward ? link.getEnd1() : link.getEnd2();
			ModelObject aggregatedObject = isForward ? link.getEnd2() : link.getEnd1();
			if (_groupByObjects.containsID(groupByObject.getID()) && _aggregatedObjects.containsID(aggregatedObject.getID()))
			{
				List aggregated = (List) groups.get(groupByObject);
				if (aggregated == null)
				{
					aggregated = new ArrayList();
					groups.put(groupByObject, aggregated);
				}
				// List membership relies on ModelObject equality. Two links A to X and one link A
				// to Y leave A with [X, Y], so the count is 2, not 3.
				if (!aggregated.contains(aggregatedObject))
				{
					aggregated.add(aggregatedObject);
				}
			}
		}
		return groups;
	}

	/**
	 * Aggregated object ID to the stored value of the attribute (objects without one are absent).
	 */
	private Map readValues(String attributeName) throws Exception
	{
		// Aggregated objects are grouped by class so that each class is read with one readElements
		// call, and only the single requested attribute is selected.
		Map idsByType = new LinkedHashMap();
		for (ReadOnlyIterator iter = _aggregatedObjects.getObjectsIterator(); iter.hasNext();)
		{
			ModelObject modelObject = (ModelObject) iter.next();
			addToTypeList(idsByType, modelObject.getType(), modelObject.getID());
		}
		List keys = new ArrayList();
		keys.add(attributeName);
		Map values = new HashMap();
		for (Iterator iter = idsByType.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String type = (String) entry.getKey();
			Map rows = readElements(type, (List) entry.getValue(), selectAttributes(getCmdbClassByName(type), keys), false, OBJECT_ID_RESTORER);
			for (Iterator rowsIter = rows.values().iterator(); rowsIter.hasNext();)
			{
				ElementRow row = (ElementRow) rowsIter.next();
				CmdbProperty property = row.getProperties().get(attributeName);
				if (property != null)
				{
					// Objects whose row has no property for the attribute are left out, so the
					// functions never see null from them.
					values.put(row.getID(), property.getValue());
				}
			}
		}
		return values;
	}

	private CmdbProperty calculate(LayoutFunction function, CmdbSimpleType resultType, List aggregated, Map values)
	{
		String key = function.getFunctionName();
		LayoutFunctionType functionType = function.getFunctionType();
		// Count is the number of distinct aggregated objects, whatever their values; the result
		// type is not applied to it.
		if (LayoutFunctionType.COUNT.equals(functionType))
		{
			return CmdbPropertyFactory.createProperty(key, new Integer(aggregated.size()));
		}
		List groupValues = new ArrayList();
		for (Iterator iter = aggregated.iterator(); iter.hasNext();)
		{
			Object value = values.get(iter.next());
			if (value != null)
			{
				groupValues.add(value);
			}
		}
		// When no aggregated object has a value, the function returns null, so the group-by object
		// gets no property for it.
		if (groupValues.isEmpty())
		{
			return null;
		}
		// A later value replaces the result only if it compares strictly lower for MIN or higher
		// for MAX, so the first of equal values is kept. Values 3, 7, 5 give 7 for MAX.
		if (LayoutFunctionType.MIN.equals(functionType) || LayoutFunctionType.MAX.equals(functionType))
		{
			Comparable result = (Comparable) groupValues.get(0);
			for (int i = 1; i < groupValues.size(); i++)
			{
				Comparable value = (Comparable) groupValues.get(i);
				int compare = value.compareTo(result);
				if (LayoutFunctionType.MIN.equals(functionType) ? compare < 0 : compare > 0)
				{
					result = value;
				}
			}
			return createProperty(key, result, resultType);
		}
		// Sum and average add every value as a double, so the values must be Numbers.
		double sum = 0;
		for (Iterator iter = groupValues.iterator(); iter.hasNext();)
		{
			sum += ((Number) iter.next()).doubleValue();
		}
		if (LayoutFunctionType.Average.equals(functionType))
		{
			// Average is always a Float, whatever the result type: values 1 and 2 give 1.5.
			return CmdbPropertyFactory.createProperty(key, new Float(sum / groupValues.size()));
		}
		// The sum goes through createProperty, so an Integer result type truncates it: a sum of
		// 7.9 becomes 7.
		return createProperty(key, new Double(sum), resultType);
	}

	/**
	 * The value as the result type's java class.
	 */
	private static CmdbProperty createProperty(String key, Object value, CmdbSimpleType resultType)
	{
		// Numeric classes convert through Number, and Date passes the value through as is. Any
		// other class stores the value's toString.
		Class javaClass = resultType.getJavaClass();
		if (Integer.class.equals(javaClass))
		{
			return CmdbPropertyFactory.createProperty(key, new Integer(((Number) value).intValue()));
		}
		if (Long.class.equals(javaClass))
		{
			return CmdbPropertyFactory.createProperty(key, new Long(((Number) value).longValue()));
		}
		if (Float.class.equals(javaClass))
		{
			return CmdbPropertyFactory.createProperty(key, new Float(((Number) value).floatValue()));
		}
		if (Double.class.equals(javaClass))
		{
			return CmdbPropertyFactory.createProperty(key, new Double(((Number) value).doubleValue()));
		}
		if (Date.class.equals(javaClass))
		{
			return CmdbPropertyFactory.createProperty(key, (Date) value);
		}
		return CmdbPropertyFactory.createProperty(key, value.toString());
	}
}
