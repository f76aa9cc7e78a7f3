/*
 * Turns an EnrichmentSimpleOperand into a graph with one object, and back again. In toCmdbGraph,
 * createValueProperty picks the property overload from the runtime type of the operand's value,
 * and the inherited createObject wraps it in an object of type ENRICHMENT_SIMPLE_OPERAND.
 * fromCmdbGraph reads the same property name from the iterator's current object and hands its
 * value to EnrichmentSimpleOperandFactory.create. The two directions agree only through the shared
 * SIMPLE_OPERAND name.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentSimpleOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentSimpleOperandMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

import java.util.Date;

/**
 * Converts an EnrichmentSimpleOperand to and from a single object whose "simpleOperand" property
 * holds the value in its own type (string, integer, long, float, double, boolean or date).
 */
class EnrichmentSimpleOperandMementoImpl extends AbstractEnrichmentMemento implements EnrichmentSimpleOperandMemento {

    /**
     * The same name is used for writing and reading, so changing it makes fromCmdbGraph fail on
     * graphs that were written under the other name.
     */
    private static final String SIMPLE_OPERAND = "simpleOperand";

    public EnrichmentSimpleOperandMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        // The cast throws ClassCastException if the bean is some other kind of CmdbBeanData.
        EnrichmentSimpleOperand enrichmentSimpleOperand = (EnrichmentSimpleOperand) cmdbBeanData;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // Each operand gives exactly one property; for example, an Integer 5 goes through the
        // Integer overload with value 5.
        properties.add(createValueProperty(enrichmentSimpleOperand.getSimpleOperand()));

        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        cmdbGraph.addObject(createObject(EnrichmentSimpleOperand.ENRICHMENT_SIMPLE_OPERAND, properties));
        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        // Only the iterator's current object is read, so the caller must already have placed the
        // iterator on the operand object.
        CmdbProperty property = cmdbGraphIterator.getCurrentObject().getProperty(SIMPLE_OPERAND);
        if (property == null) {
            // If the object has no simpleOperand property, this throws; nothing is created from an
            // incomplete object.
            throw new IllegalArgumentException("simpleOperand attribute is missing");
        }
        return EnrichmentSimpleOperandFactory.create(property.getValue());
    }

    /**
     * A value of any other type has no property form and throws IllegalArgumentException.
     */
    private CmdbProperty createValueProperty(Object value) {
        // The types are tested in a fixed order, and each value matches at most one branch. A
        // subclass of Date would take the Date branch.
        if (value instanceof String)
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (String) value);
        if (value instanceof Integer)
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Integer) value);
        if (value instanceof Long)
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Long) value);
        if (value instanceof Float)
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Float) value);
        if (value instanceof Double)
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Double) value);
        if (value instanceof Boolean)
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Boolean) value);
        if (value instanceof Date)
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Date) value);
        // A null value fails every instanceof test and reaches this line, where value.getClass()
        // throws NullPointerException instead.
        throw new IllegalArgumentException("simpleOperand of " + value.getClass() + " can't be written to a graph");
    }
}
