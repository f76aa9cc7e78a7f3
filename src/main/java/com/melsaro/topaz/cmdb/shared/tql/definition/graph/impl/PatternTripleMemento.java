/*
 * Writes a pattern triple as one object with three children (source node, link and target node)
 * and reads it back by position. The write order fixes the child indexes 0, 1 and 2. fromCmdbGraph
 * depends on them, taking the parts from those positions of the index-sorted child list.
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
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a pattern triple as one object with the source node, the link and the target node below
 * it, at indexes 0, 1 and 2.
 */
public class PatternTripleMemento extends AbstractTqlMemento
{
    /**
     * Object type of a stored triple, derived from the triple class name.
     */
    public static final String PatternTrilpeType = AbstractCmdbMemento.getClassName(PatternTriple.class.getName());

    public PatternTripleMemento()
    {
    }

    public PatternTripleMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        PatternTriple triple = (PatternTriple) bean;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        CmdbObject tripleObject = createObject(PatternTrilpeType, properties);

        // This order must match the positions fromCmdbGraph reads: source at 0, link at 1, target
        // at 2.
        List parts = new ArrayList(3);
        parts.add(triple.getSourceNode());
        parts.add(triple.getLink());
        parts.add(triple.getTargetNode());
        // The three parts go to toCmdbGraphList as a read-only iterator, which writes each part
        // under the triple object.
        return toCmdbGraphList(tripleObject, new ReadOnlyIteratorImpl(parts.iterator()));
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        // If there are fewer than three children, the get calls below throw
        // IndexOutOfBoundsException.
        List parts = getSortedObjects(cmdbGraphIterator);
        // Each part is rebuilt by the memento for its own object type, so the casts hold only
        // while the stored order is kept.
        PatternNode source = (PatternNode) fromCmdbGraphSingleObject((CmdbGraphIterator) parts.get(0));
        PatternLink link = (PatternLink) fromCmdbGraphSingleObject((CmdbGraphIterator) parts.get(1));
        PatternNode target = (PatternNode) fromCmdbGraphSingleObject((CmdbGraphIterator) parts.get(2));
        return PatternGraphFactory.createTriple(source, link, target);
    }
}
