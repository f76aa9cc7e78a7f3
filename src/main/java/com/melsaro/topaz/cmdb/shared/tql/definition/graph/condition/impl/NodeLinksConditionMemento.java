package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

/**
 * Stores a node links condition as its XML expression in one property of the node object;
 * fromCmdbGraph reads it back from the current object of the iterator.
 */
public class NodeLinksConditionMemento extends AbstractTqlMemento
{
    static final String TYPE = AbstractCmdbMemento.getClassName(NodeLinksCondition.class.getName());

    static final String EXPRESSION_PROPERTY = "pattern_node_linkscondition";

    public NodeLinksConditionMemento()
    {
    }

    public NodeLinksConditionMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public String getExpressionPropertyName()
    {
        return EXPRESSION_PROPERTY;
    }

    public String getExpressionAsXml(NodeLinksCondition condition)
    {
        return toXml(condition);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createXmlProperty(EXPRESSION_PROPERTY, getExpressionAsXml((NodeLinksCondition) bean)));
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(createObject(TYPE, properties));
        return graph;
    }

    /**
     * @return the links condition stored on the current object, or null when the object has none
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        CmdbProperty expression = cmdbGraphIterator.getCurrentObject().getProperty(EXPRESSION_PROPERTY);
        if (expression == null || expression.isValueEmpty()) {
            return null;
        }
        return (NodeLinksCondition) fromXml(NodeLinksConditionImpl.class, (String) expression.getValue());
    }
}
