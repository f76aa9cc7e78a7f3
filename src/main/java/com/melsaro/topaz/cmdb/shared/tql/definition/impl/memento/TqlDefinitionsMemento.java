/*
 * Converts a TqlDefinitions collection to a CMDB graph and back. toCmdbGraph creates a root object
 * holding only the customer id under "TqlId" and passes the elements to the inherited
 * toCmdbGraphList. fromCmdbGraph reads that id to create an empty TqlDefinitions, then fills it by
 * picking a memento for each child object's type. A failing child is logged with its pattern name
 * and child objects and left out, so the result can hold fewer elements than the graph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Memento class for TqlDefinitions
 * 
 */
public class TqlDefinitionsMemento extends AbstractTqlMemento {

    /**
     * Logger for load failures, keyed by this class, which is loaded by name and cached in
     * tqlDefinitionsMementoClass. That field has no initializer, so the value stored here during
     * static initialization survives its later declaration.
     */
    private static Log _logger = LogFactory.getEasyLog(TqlDefinitionsMemento.tqlDefinitionsMementoClass == null ?
        (TqlDefinitionsMemento.tqlDefinitionsMementoClass = loadClass(
            "com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.TqlDefinitionsMemento")) :
        TqlDefinitionsMemento.tqlDefinitionsMementoClass);

    static Class tqlDefinitionsMementoClass;

    public TqlDefinitionsMemento() {
    }

    public TqlDefinitionsMemento(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        // Null input is rejected with IllegalArgumentException before the cast below.
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }

        TqlDefinitions tqlDefinitions = (TqlDefinitions)cmdbBeanData;
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        // The customer id is the only property on the root; fromCmdbGraph requires it and casts it
        // back to a String.
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("TqlId",
            tqlDefinitions.getPatternsCustomerID());
        cmdbProperties.add(cmdbProperty);
        CmdbObject cmdbObjectRoot = createObject(TqlDefinitions.TQL_DEFINITIONS, cmdbProperties);
        ReadOnlyIterator childIter = tqlDefinitions.getElementsIterator();
        // The element iterator is handed to the inherited toCmdbGraphList, which builds the graph
        // under the root object.
        ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(cmdbObjectRoot, childIter);

        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
        CmdbProperty cmdbProperty = cmdbObject.getProperty("TqlId");
        // A missing TqlId throws instead of producing a definitions object with no name.
        if (cmdbProperty == null) {
            throw new IllegalArgumentException("TqlId attribute is missing");
        }
        String patternsName = (String)cmdbProperty.getValue();
        // The instance created here is filled and returned by fromCmdbGraphList.
        TqlDefinitions tqlDefinitions = PatternDefinitionFactory.createTqlDefinitions(patternsName);
        return fromCmdbGraphList(cmdbGraphIterator, tqlDefinitions);
    }
    
    //loads each child; a child that fails is logged and skipped
    protected CmdbBeanData fromCmdbGraphList(CmdbGraphIterator cmdbGraphIterator,
        MementoList mementotList) {

        // The child iterators come from the inherited getSortedObjects and are loaded in that
        // list's order.
        ArrayList list = getSortedObjects(cmdbGraphIterator);

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            CmdbGraphIterator iter2 = (CmdbGraphIterator)iter.next();
            CmdbObject object = iter2.getCurrentObject();
            String objectType = object.getType();
            try {
	            // The memento is chosen by the child's object type, and failures in the lookup and
	            // in the conversion both reach the catch below.
	            AbstractCmdbMemento cmdbMemento = getCmdbMemento(objectType);
	            CmdbBeanData cmdbBeanData = cmdbMemento.fromCmdbGraph(iter2);
	            mementotList.add(cmdbBeanData);
            } catch (Throwable t) {
            		String patternName = "N/A";
            		// The log uses the child's PatternMemento.PATTERN_NAME value when present,
            		// else "N/A", for example for a child that is not a pattern.
            		if (object.getProperty(PatternMemento.PATTERN_NAME) != null) {
            		    patternName = (String)object.getProperty(PatternMemento.PATTERN_NAME).getValue();
            		}
            		
            		StringBuffer sb = new StringBuffer();
            		// Lists the failed child's direct children by their string form, one per line,
            		// for the log message.
            		while (iter2.hasNextChild()) {
            		    CmdbGraphIterator child = iter2.nextChildIterator();
            		    CmdbObject childObject = child.getCurrentObject();
            		    sb.append("" + childObject + "\n");
            		}
            		
            		_logger.error("Failed to load pattern [" + patternName + "]\n" +
            		              "Pattern object:\n" + object.toString() + "\n" +
            		              "Children:\n" + sb.toString(), t);
            }
        }

        // The list passed in is returned, now holding each child that loaded without error.
        return mementotList;
    }
        
    /**
     * Method load the class by a given class name.
     * @param className the name of the class
     * @return the class instance itself
     * @throw NoClassDefFoundError if can not load the class
     */
	static Class loadClass (String className) {
        // Turns a missing class into NoClassDefFoundError so that the static logger initializer
        // needs no throws clause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
}
