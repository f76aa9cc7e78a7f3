/*
 * Writes an attribute as one object holding its name and its position in the attribute list, with
 * its expression converted below it. Reading expects the same shape back. Writing passes the
 * expression to toCmdbGraphList as the child content. Reading takes the name from the object and
 * the expression from its first child. The stored index is what lets the enclosing attributes list
 * put the attributes back in order.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentAttributeFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAttributeMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

/**
 * Converts an EnrichmentAttribute to and from a graph: an object with "index" and
 * "attributeName", the expression (simple operand, complex operand or aggregate) as its child.
 */
class EnrichmentAttributeMementoImpl extends AbstractEnrichmentMemento implements EnrichmentAttributeMemento {

    /**
     * Both writing and reading use this property name. If it is renamed, graphs written under the
     * old name fail to read with IllegalArgumentException.
     */
    private static final String ATTRIBUTE_NAME = "attributeName";

    public EnrichmentAttributeMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) cmdbBeanData;
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(INDEX, new Integer(index)));
        properties.add(CmdbPropertyFactory.createProperty(ATTRIBUTE_NAME, enrichmentAttribute.getAttributeName()));
        CmdbObject cmdbObjectRoot = createObject(EnrichmentAttribute.ENRICHMENT_ATTRIBUTE, properties);
        // Here the expression object itself is passed as the child content, not an elements
        // iterator as the list mementos pass.
        return toCmdbGraphList(cmdbObjectRoot, enrichmentAttribute.getEnrichmentExpression());
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
        CmdbProperty property = cmdbObject.getProperty(ATTRIBUTE_NAME);
        // A missing or empty name throws IllegalArgumentException before the child expression is
        // read.
        if (property == null || property.isValueEmpty()) {
            throw new IllegalArgumentException("attributeName attribute is missing");
        }
        String attributeName = (String) property.getValue();

        // Only the first child is read, and the cast fails unless that child converts to an
        // EnrichmentExpression.
        EnrichmentExpression enrichmentExpression = (EnrichmentExpression) fromCmdbGraphSingleObject(cmdbGraphIterator.nextChildIterator());
        return EnrichmentAttributeFactory.create(attributeName, enrichmentExpression);
    }
}
