/*
 * Converts a PatternLayout to a CMDB graph and back, handing each element's layout to its own
 * ElementLayoutMemento. When writing, the given index is stored on the root object. The root is
 * joined to the root of each element graph by a link named "contains". When reading, only children
 * of the element layout type are used. Each decoded layout goes under the element number its
 * memento recovered.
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
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Stores a pattern layout as one layout object with one child object per element layout; each
 * child carries its element number.
 */
public class PatternLayoutMemento extends AbstractTqlMemento
{
    /**
     * Built from the PatternLayout interface name, so every layout implementation is written under
     * the same type.
     */
    public static final String PATTERN_LAYOUT_TYPE = AbstractCmdbMemento.getClassName(PatternLayout.class.getName());

    public PatternLayoutMemento()
    {
    }

    public PatternLayoutMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    /**
     * Every element layout must be a simple layout.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        // A bean that is not a PatternLayout makes this cast throw ClassCastException.
        PatternLayout layout = (PatternLayout) bean;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        CmdbObject layoutObject = createObject(PATTERN_LAYOUT_TYPE, properties);

        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(layoutObject);
        ReadOnlyIterator itr = layout.getElementNumbers();
        while (itr.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber) itr.next();
            // A new memento per element carries that element's number into the child graph it
            // writes.
            ElementLayoutMemento elementLayoutMemento = new ElementLayoutMemento(elementNumber, getDataFactory());
            CmdbGraph elementGraph = elementLayoutMemento.toCmdbGraph(layout.getElementLayout(elementNumber));
            graph.addGraph(elementGraph);
            // The link runs from the layout object to the element graph's root, which is the child
            // that fromCmdbGraph later visits.
            graph.addLink(createLink(layoutObject.getID(), elementGraph.getRoot().getID(), "contains"));
        }
        return graph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        PatternLayout layout = PatternLayoutFactory.createLayout();
        while (cmdbGraphIterator.hasNextChild()) {
            CmdbGraphIterator itr = cmdbGraphIterator.nextChildIterator();
            // Children of any other type are skipped without error.
            if (itr.getCurrentObject().getType().equals(ElementLayoutMemento.ELEMENT_LAYOUT_TYPE)) {
                ElementLayoutMemento elementLayoutMemento = new ElementLayoutMemento();
                // The cast follows the write-side rule that element layouts are simple; a decoded
                // layout of another kind makes it throw ClassCastException.
                ElementSimpleLayout elementLayout = (ElementSimpleLayout) elementLayoutMemento.fromCmdbGraph(itr);
                // The memento was built without a number, so it is asked for one only after
                // fromCmdbGraph has decoded the child.
                layout.setElementLayout(elementLayoutMemento.getElementNumber(), elementLayout);
            }
        }
        return layout;
    }
}
