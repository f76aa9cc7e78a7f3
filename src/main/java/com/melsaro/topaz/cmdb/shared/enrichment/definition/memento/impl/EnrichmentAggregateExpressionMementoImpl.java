/*
 * Writes an aggregate expression as a list of single expressions plus an optional regular
 * expression, and reads it back by sorting the children and telling them apart by object type.
 * toCmdbGraphList writes the list. The regular expression is then written by the memento that
 * getCmdbMemento returns for its class, and is joined to the root with a contains link. When
 * reading, each child's type decides whether it becomes the regular expression or the next list
 * element.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentAggregateExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAggregateExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

import java.util.Iterator;

/**
 * Converts an EnrichmentAggregateExpression to and from a graph: a root object whose children are
 * the single expressions (index 0 to n-1) and, when there is one, the regular expression (index
 * n). Read back in index order, so the single expressions are added in their original order.
 */
class EnrichmentAggregateExpressionMementoImpl extends AbstractEnrichmentMemento implements EnrichmentAggregateExpressionMemento {

    public EnrichmentAggregateExpressionMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentAggregateExpression enrichmentAggregateExpression = (EnrichmentAggregateExpression) cmdbBeanData;
        CmdbObject cmdbObjectRoot = createObject(EnrichmentAggregateExpression.ENRICHMENT_AGGREGATE_EXPRESSION);
        ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(cmdbObjectRoot, enrichmentAggregateExpression.getElementsIterator());

        EnrichmentRegularExpression enrichmentRegularExpression = enrichmentAggregateExpression.getEnrichmentRegularExpression();
        if (enrichmentRegularExpression != null) {
            // The memento is chosen from the runtime class name of the expression object, not
            // fixed in this class.
            AbstractCmdbMemento cmdbMemento = getCmdbMemento(getClassName(enrichmentRegularExpression.getClass().getName()));
            // Passing size() as the index places the regular expression after the last single
            // expression. For example, with single expressions at 0, 1 and 2, it gets index 3.
            CmdbGraph cmdbSubGraph = cmdbMemento.toCmdbGraph(enrichmentRegularExpression, enrichmentAggregateExpression.size());
            cmdbGraph.addGraph(cmdbSubGraph);
            cmdbGraph.addLink(createLink(cmdbObjectRoot.getID(), cmdbSubGraph.getRoot().getID(), "contains"));
        }
        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        EnrichmentMutableAggregateExpression enrichmentAggregateExpression = EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpression();
        // Each child is converted in full before its type is checked, so one child that cannot be
        // read makes the whole read fail.
        Iterator iterChildren = getSortedObjects(cmdbGraphIterator).iterator();
        while (iterChildren.hasNext()) {
            CmdbGraphIterator childIterator = (CmdbGraphIterator) iterChildren.next();
            CmdbBeanData child = fromCmdbGraphSingleObject(childIterator);
            // Children are told apart by object type, not by index, so the regular expression is
            // recognised wherever it sorts. Every other type is added as a list element in sorted
            // order.
            if (EnrichmentRegularExpression.ENRICHMENT_REGULAR_EXPRESSION.equals(childIterator.getCurrentObject().getType())) {
                enrichmentAggregateExpression.setEnrichmentRegularExpression((EnrichmentRegularExpression) child);
            }
            else {
                enrichmentAggregateExpression.add(child);
            }
        }
        return enrichmentAggregateExpression;
    }
}
