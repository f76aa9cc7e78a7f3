/*
 * Writes a pattern graph as one graph object whose children are the graph's elements, and reads
 * that tree back into a read-only pattern graph. toCmdbGraph passes the graph's element iterator
 * to toCmdbGraphList. fromCmdbGraph walks the children in sorted order and, for each one, picks
 * the memento registered for its object type. Nodes and links are told apart only by the class of
 * the rebuilt element.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternMemento;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stores a pattern graph as one graph object with its nodes and links below it, numbered by the
 * "index" property in the order nodes first, then links, so that reading adds every node before
 * the links that join them.
 */
class PatternGraphMemento extends AbstractTqlMemento
{
    PatternGraphMemento()
    {
    }

    PatternGraphMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        PatternGraph patternGraph = (PatternGraph) bean;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // The graph object's own index places it among the children of its parent.
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        // The type comes from PatternMemento's constant, so the pattern reader can recognise this
        // object.
        CmdbObject graphObject = createObject(PatternMemento.PATTERN_GRAPH_TYPE, properties);
        return toCmdbGraphList(graphObject, patternGraph.getElementsIterator());
    }

    /**
     * @return a read-only pattern graph holding the stored nodes and links
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        // The children come sorted by index. Nodes carry lower indexes than links, so every node
        // is added before any link that refers to it.
        ArrayList children = getSortedObjects(cmdbGraphIterator);
        Iterator itr = children.iterator();
        while (itr.hasNext()) {
            CmdbGraphIterator childIterator = (CmdbGraphIterator) itr.next();
            String type = childIterator.getCurrentObject().getType();
            // The child's object type chooses the memento, so a plain node and a node with a sub
            // graph each go through their own reader.
            CmdbBeanData element = getCmdbMemento(type).fromCmdbGraph(childIterator);
            // Anything that is not a PatternNode is taken to be a link; the cast fails for any
            // other kind of element.
            if (element instanceof PatternNode) {
                graph.addNode((PatternNode) element);
            } else {
                graph.addLink((PatternLink) element);
            }
        }
        // The graph is filled as a modifiable graph and then handed to createGraph to get the
        // read-only result.
        return PatternGraphFactory.createGraph(graph);
    }
}
