/*
 * Writes a node's sub graph parameter as one object and reads it back. The object's properties
 * hold the name, the depth, four element numbers and the index, and the parameter's triplets
 * become child objects. Element numbers are stored as plain integers and turned back into element
 * numbers by getNumber. The triplets are written through toCmdbGraphList and read back one by one
 * in index order by readTriplets. PatternNodeWithSubGraphMemento uses this class on both paths and
 * finds the parameter object among a node's children by SUBGRAPHPARAM_TYPE.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;

import java.util.Iterator;

/**
 * Stores the sub graph parameter of a node: name, depth and its four element numbers as
 * properties, and its triples as child objects.
 */
public class SubgraphParameterMemento extends AbstractTqlMemento
{
    /**
     * Object type of the parameter object. PatternNodeWithSubGraphMemento compares child types
     * against it to find the parameter.
     */
    public static final String SUBGRAPHPARAM_TYPE = AbstractCmdbMemento.getClassName(PatternNodeSubGraphParameter.class.getName());

    /**
     * Property keys shared by writing and reading; each of the four element numbers has its own
     * key.
     */
    static final String PARAMETER_NAME = "parameter_name";
    static final String PARAMETER_DEPTH = "parameter_depth";
    static final String INNER_OBJECTS_NUMBER = "inner_objects_number";
    static final String INNER_LINKS_NUMBER = "inner_links_number";
    static final String SRC_TO_GRAPH_LINK_NUMBER = "src_to_graph_link_number";
    static final String GRAPH_TO_SRC_LINK_NUMBER = "graph_to_src_link_number";

    public SubgraphParameterMemento()
    {
    }

    public SubgraphParameterMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        PatternNodeSubGraphParameter parameter = (PatternNodeSubGraphParameter) bean;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(PARAMETER_NAME, parameter.getName()));
        // The depth is boxed as an Integer and fromCmdbGraph casts it back to Integer, so the
        // stored type must stay Integer.
        properties.add(CmdbPropertyFactory.createProperty(PARAMETER_DEPTH, new Integer(parameter.getDepth())));
        // Only the int of each element number is kept. For example, an inner objects number of 7
        // is stored as Integer 7 and rebuilt by getNumber as a new element number 7, which equals
        // the original because element numbers compare by number.
        properties.add(CmdbPropertyFactory.createProperty(INNER_OBJECTS_NUMBER, new Integer(parameter.getInnerObjectsElementNumber().getNumber())));
        properties.add(CmdbPropertyFactory.createProperty(INNER_LINKS_NUMBER, new Integer(parameter.getInnerLinksElementNumber().getNumber())));
        properties.add(CmdbPropertyFactory.createProperty(SRC_TO_GRAPH_LINK_NUMBER, new Integer(parameter.getSrcToGraphLinksNumber().getNumber())));
        properties.add(CmdbPropertyFactory.createProperty(GRAPH_TO_SRC_LINK_NUMBER, new Integer(parameter.getGraphToSrcLinksNumber().getNumber())));
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        CmdbObject parameterObject = createObject(SUBGRAPHPARAM_TYPE, properties);
        // The triplets become child objects, each written by the memento for its own type.
        return toCmdbGraphList(parameterObject, parameter.getTriplets());
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        CmdbObject parameterObject = cmdbGraphIterator.getCurrentObject();
        // The factory's argument order differs from the write order: the triplets come third,
        // before the four element numbers.
        return PatternGraphFactory.createSubGraphParameter((String) parameterObject.getProperty(PARAMETER_NAME).getValue(),
                ((Integer) parameterObject.getProperty(PARAMETER_DEPTH).getValue()).intValue(),
                readTriplets(cmdbGraphIterator),
                getNumber(parameterObject, INNER_OBJECTS_NUMBER),
                getNumber(parameterObject, INNER_LINKS_NUMBER),
                getNumber(parameterObject, SRC_TO_GRAPH_LINK_NUMBER),
                getNumber(parameterObject, GRAPH_TO_SRC_LINK_NUMBER));
    }

    /**
     * Unboxes the Integer stored under the key and wraps it in a new element number; the cast
     * fails if the property holds any other type.
     */
    static PatternElementNumber getNumber(CmdbObject object, String key)
    {
        return PatternElementNumberFactory.createElementNumber(((Integer) object.getProperty(key).getValue()).intValue());
    }

    /**
     * Reads the child triples of the current object, in index order.
     */
    PatternTriplets readTriplets(CmdbGraphIterator cmdbGraphIterator)
    {
        PatternTriplets triplets = PatternGraphFactory.createTriplets();
        // Children are read in index order, so the triplets come back in the order in which they
        // were numbered when written.
        Iterator itr = getSortedObjects(cmdbGraphIterator).iterator();
        while (itr.hasNext()) {
            // Each child goes through the memento for its own type; the cast assumes every child
            // of the parameter object is a triple.
            triplets.add((PatternTriple) fromCmdbGraphSingleObject((CmdbGraphIterator) itr.next()));
        }
        return triplets;
    }
}
