/*
 * Converts an element's layout to and from a one-object CMDB graph. toCmdbGraph takes the element
 * number from this memento and the all-layout flag, qualifier names and property keys from an
 * ElementSimpleLayout, and writes them as properties of a single object. fromCmdbGraph reads those
 * properties back from the iterator's current object into a new layout. It also stores the read
 * element number on this memento, because the layout itself does not carry it. toCmdbGraph
 * therefore needs the element number set first, through a constructor or a prior fromCmdbGraph
 * call.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ElementLayoutMemento
	extends AbstractTqlMemento
{
	/**
	 * Property names shared by both directions; a key renamed here must match in both methods or
	 * graphs written earlier stop reading back.
	 */
	final static String ELEMENT_NUMBER = "elementNumber";
	
	final static String QULIFIER_NAMES = "qulifierNames";

	final static String ALL_LAYOUT = "allLayout";
	
	final static String PROPERTIES = "properties";

	/**
	 * Type of the single object written by toCmdbGraph, derived from the ElementSimpleLayout class
	 * name.
	 */
	public final static String ELEMENT_LAYOUT_TYPE = AbstractCmdbMemento.getClassName(ElementSimpleLayout.class.getName());

	/**
	 * Source of the number written by toCmdbGraph; the no-element constructors leave it null until
	 * set.
	 */
	protected PatternElementNumber _elementNumber;
	
	public ElementLayoutMemento(PatternElementNumber elementNumber)
	{		
		setElementNumber(elementNumber);
	}

	public ElementLayoutMemento()
	{		

	}
	
	public ElementLayoutMemento(DataFactory dataFactory)
	{
		super(dataFactory);
	}

	public ElementLayoutMemento(PatternElementNumber elementNumber, DataFactory dataFactory)
	{
		super(dataFactory);
		setElementNumber(elementNumber);
	}
	
	public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
	{		
		CmdbObject root = cmdbGraphIterator.getCurrentObject();
		
		ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
		
		// Read without a null check, so the element number property must be present; toCmdbGraph
		// always writes it.
		Integer elementNumber = (Integer) root.getProperty(ELEMENT_NUMBER).getValue();
		setElementNumber(PatternElementNumberFactory.createElementNumber(elementNumber));
		
		// Retrieving all properties qulifiers
		CmdbProperty qulifiers = root.getProperty(QULIFIER_NAMES);
		// Qualifier names are optional, since toCmdbGraph omits the property when the layout has
		// none.
		if (qulifiers != null && qulifiers.isValueEmpty() == false)
		{
			ReadOnlyIterator itr = ((CmdbPropertyValues)qulifiers.getValue()).valuesIterator();
			while(itr.hasNext())
			{
				String qulifier = (String)itr.next();
				layout.addPropertiesQulifiers((String)qulifier);
			}
		}
		
		// Analyizing all layout layout
		boolean isAllLayout = (Boolean)root.getProperty(ALL_LAYOUT).getValue();
		// The all-layout property is unboxed without a check, so a graph lacking it fails here;
		// toCmdbGraph always writes it.
		layout.setAllLayer(isAllLayout);
		
		// Retrieving a complete list of properties to be retrieves
		CmdbProperty keys = root.getProperty(PROPERTIES);
		// Keys are optional in the same way: toCmdbGraph skips the property when the key list is
		// empty.
		if (keys != null && keys.isValueEmpty() == false)
		{
			ReadOnlyIterator itr = ((CmdbPropertyValues)keys.getValue()).valuesIterator();
			while(itr.hasNext())
			{
				String key = (String)itr.next();
				layout.addKey(key);
			}
		}
		
		// The element number read above stays on this memento, not on the returned layout.
		return layout;
	}
	
	
	/**
	 * Reads the element number from this memento, not from the bean, so a null number throws here.
	 */
	public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
	{				
		ElementSimpleLayout layout  = (ElementSimpleLayout) bean;
		
		CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
		
		// Creating a property of an element number
		CmdbProperty numberProperty = CmdbPropertyFactory.createProperty(ELEMENT_NUMBER, new Integer(getElementNumber().getNumber()));				
		
		// Creating a property of all layout
		CmdbProperty allLayoytProperty = CmdbPropertyFactory.createProperty(ALL_LAYOUT, Boolean.valueOf(layout.isAllLayer()));		
		
		
		// Qualifier names become a property only when there is at least one, matching the null or
		// empty check in fromCmdbGraph.
		if (layout.getQulifierNamesIterator().hasNext())
		{
			CmdbStringPropertyValues qulifiersVals = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
			ReadOnlyIterator itr = layout.getQulifierNamesIterator();
			while(itr.hasNext())
			{
				qulifiersVals.add((String)itr.next());
			}
              		
			CmdbProperty qulifiers = CmdbPropertyFactory.createProperty(QULIFIER_NAMES, qulifiersVals);
			cmdbProperties.add(qulifiers);
		}

		
		// Creating a property that lists all the properties keys that need to be retrieved
		CmdbStringPropertyValues keysVals = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
		for(ReadOnlyIterator itr = layout.getKeysIterator(); itr.hasNext();)
		{
			String key = (String)itr.next();
			keysVals.add(key);
		}
		
		CmdbProperty keys = CmdbPropertyFactory.createProperty(PROPERTIES, keysVals);
		
		cmdbProperties.add(numberProperty);
		cmdbProperties.add(allLayoytProperty);
		
		// The keys list is always built but added only when non-empty; for example a layout with
		// no keys yields an object with just the number and all-layout properties.
		if (keysVals.isEmpty() == false)
		{
			cmdbProperties.add(keys);
		}
		
		CmdbObject layoutObject = createObject(ELEMENT_LAYOUT_TYPE, cmdbProperties);
		
		// Creating and populating the graph to be returned
		ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
		cmdbGraph.addObject(layoutObject);
		
		return cmdbGraph;
	}

	
	protected PatternElementNumber getElementNumber()
	{
		return _elementNumber;
	}
	
	protected void setElementNumber(PatternElementNumber elementNumber)
	{
		_elementNumber = elementNumber;
	}
}
