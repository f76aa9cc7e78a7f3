/*
 * Concrete condition memento for node links conditions, passing the type, the expression property
 * name and NodeLinksConditionImpl to AbstractConditionMemento.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;

/**
 * Stores a node links condition as its XML expression in one property of the node object;
 * fromCmdbGraph reads it back from the current object of the iterator.
 */
public class NodeLinksConditionMemento extends AbstractConditionMemento
{
    /**
     * Derived by AbstractCmdbMemento.getClassName from the NodeLinksCondition interface name;
     * package-visible, unlike ElementPropertiesConditionMemento.TYPE.
     */
    static final String TYPE = AbstractCmdbMemento.getClassName(NodeLinksCondition.class.getName());

    /**
     * Conditions stored under another property name read back as null.
     */
    static final String EXPRESSION_PROPERTY = "pattern_node_linkscondition";

    public NodeLinksConditionMemento()
    {
        super(TYPE, EXPRESSION_PROPERTY, NodeLinksConditionImpl.class);
    }

    public NodeLinksConditionMemento(DataFactory dataFactory)
    {
        super(TYPE, EXPRESSION_PROPERTY, NodeLinksConditionImpl.class, dataFactory);
    }
}
