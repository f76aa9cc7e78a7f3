/*
 * Converts a joinf property condition to and from a CMDB graph of one object. toCmdbGraph writes
 * the two end property names, the operator's name and the caller's index as properties of that
 * single object. fromCmdbGraph reads the same properties back from the object the iterator is
 * positioned on. Both directions use the key constants below, so the writer and reader must keep
 * using the same key names.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

/**
 * Stores one joinf property condition as an object with the two property names and the operator
 * name.
 */
public class JoinfPropertyConditionMemento extends AbstractTqlMemento
{
    /**
     * Object type that toCmdbGraph gives the stored condition, taken from the condition class name
     * through getClassName.
     */
    public static final String JoinfPropertyConditionType = AbstractCmdbMemento.getClassName(JoinfPropertyCondition.class.getName());

    /**
     * Property keys for the first and second end property names and for the operator name;
     * toCmdbGraph writes under them and fromCmdbGraph reads under them.
     */
    static final String END1_PROPERTY = "joinf_end1_property";
    static final String END2_PROPERTY = "joinf_end2_property";
    static final String OPERATOR = "joinf_operator";

    public JoinfPropertyConditionMemento()
    {
    }

    public JoinfPropertyConditionMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        JoinfPropertyCondition condition = (JoinfPropertyCondition) bean;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(END1_PROPERTY, condition.getEnd1PropertyName()));
        properties.add(CmdbPropertyFactory.createProperty(END2_PROPERTY, condition.getEnd2PropertyName()));
        // The operator is stored by its name and turned back with ConditionOperator.fromString, so
        // getName and fromString must agree on the text.
        properties.add(CmdbPropertyFactory.createProperty(OPERATOR, condition.getOperator().getName()));
        // The index the caller passes is kept, so a parent that reads its children in index order
        // puts this condition back in the same place.
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(createObject(JoinfPropertyConditionType, properties));
        return graph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        // Only the current object is read, because the condition is written without child objects.
        CmdbObject conditionObject = cmdbGraphIterator.getCurrentObject();
        // The factory takes end1, operator, end2, which is not the order the properties were
        // written in. The String casts rely on the values having been written as strings by
        // toCmdbGraph.
        return PatternGraphFactory.createJoinfPropertyCondition((String) conditionObject.getProperty(END1_PROPERTY).getValue(),
                ConditionOperator.fromString((String) conditionObject.getProperty(OPERATOR).getValue()),
                (String) conditionObject.getProperty(END2_PROPERTY).getValue());
    }
}
