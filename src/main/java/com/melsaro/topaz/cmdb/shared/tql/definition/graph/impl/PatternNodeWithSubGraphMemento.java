/*
 * Extends the plain node memento with a sub graph parameter. Writing builds the node's tree
 * through the superclass under SUB_NODE_TYPE, adds the parameter's tree, then adds a contains link
 * from the node object to the parameter object. Reading rebuilds the node fields with the
 * inherited helpers and scans the node's children for one whose type is the parameter type.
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
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;

/**
 * Memento for a node with a sub graph: the node object as for a plain node, with its sub graph
 * parameter as a child object.
 */
public class PatternNodeWithSubGraphMemento extends PatternNodeMemento
{
    /**
     * Object type of nodes with a sub graph, derived from the class name. Both getType and the
     * writer return it, which separates these nodes from plain nodes when a reader picks a memento
     * by type.
     */
    public static final String SUB_NODE_TYPE = AbstractCmdbMemento.getClassName(PatternNodeWithSubGraph.class.getName());

    public PatternNodeWithSubGraphMemento()
    {
    }

    public PatternNodeWithSubGraphMemento(DataFactory factory)
    {
        super(factory);
    }

    public String getType()
    {
        return SUB_NODE_TYPE;
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        PatternNodeWithSubGraph node = (PatternNodeWithSubGraph) bean;
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        // The superclass writes the node object and its parts under SUB_NODE_TYPE instead of the
        // plain node type.
        graph.addGraph(super.toCmdbGraph(bean, index, SUB_NODE_TYPE));
        // The root is taken before the parameter graph is added; the contains link below starts
        // from it.
        CmdbObject root = graph.getRoot();

        // The parameter tree is written by its own memento, using the same data factory.
        CmdbGraph parameterGraph = new SubgraphParameterMemento(getDataFactory()).toCmdbGraph(node.getSubGraphParameter());
        graph.addGraph(parameterGraph);
        // The contains link makes the parameter object a child of the node object, which is where
        // fromCmdbGraph looks for it.
        graph.addLink(createLink(root.getID(), parameterGraph.getRoot().getID(), "contains"));
        return graph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr)
    {
        CmdbObject nodeObject = graphItr.getCurrentObject();
        // The links condition is read first, before the loop below advances the iterator through
        // the children.
        NodeLinksCondition linksCondition = getNodeLinksCondition(graphItr);

        // The parameter stays null if no child has the parameter type; if several children have
        // it, the last one read is kept.
        PatternNodeSubGraphParameter parameter = null;
        while (graphItr.hasNextChild()) {
            CmdbGraphIterator itr = graphItr.nextChildIterator();
            if (itr.getCurrentObject().getType().equals(SubgraphParameterMemento.SUBGRAPHPARAM_TYPE)) {
                parameter = (PatternNodeSubGraphParameter) new SubgraphParameterMemento().fromCmdbGraph(itr);
            }
        }
        // The node is rebuilt with the same number, condition, visibility, links condition and
        // name helpers as a plain node, plus the parameter.
        return PatternGraphFactory.createSubGraphNode(getElementNumber(nodeObject), getElementCondition(nodeObject, graphItr),
                getIsVisible(nodeObject), linksCondition, getName(nodeObject), parameter);
    }
}
