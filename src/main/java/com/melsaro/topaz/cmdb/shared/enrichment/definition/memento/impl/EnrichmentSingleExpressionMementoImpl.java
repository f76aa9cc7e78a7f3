package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentSingleExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentSingleExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

/**
 *
 * This class provides the Enrichment Single Expression to CI
 * The EnrichmentSingleExpression is a container class containing the expression element and a logical operator
 *
 * Mapping of EnrichmentSingleExpressionMemento to CmdbGraph is done according to the following rule:
 * Define an EnrichmentSingleExpression structure object (named enrichmentSingleExpressionObject).
 * The enrichmentExpressionObject has property named “index” (integer)
 * The enrichmentExpressionObject has property named “logicalOperator” (string)
 * Inside an enrichmentSingleExpressionObject define an Operand object (named operandObject)
 */
class EnrichmentSingleExpressionMementoImpl extends AbstractEnrichmentMemento implements EnrichmentSingleExpressionMemento {

    public EnrichmentSingleExpressionMementoImpl() {
    }

    public EnrichmentSingleExpressionMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * Builds a graph whose root object holds the "index" and "logicalOperator" properties, with
     * the operand attached beneath it by toCmdbGraphList. A null bean is rejected, and a bean that
     * is not an EnrichmentSingleExpression fails the cast with a ClassCastException.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression) cmdbBeanData;

        //create properties
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();

        //create index property and add it to props
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("index", new Integer(index));
        // The index property is always written, including 0, because it records the expression's
        // position. fromCmdbGraph never reads it back.
        cmdbProperties.add(cmdbProperty);

        //handle logical operator property
        if ((enrichmentSingleExpression.getLogicalOperator()) != null) {
            // The logicalOperator property is left out entirely when the operator is null, so
            // readers must treat a missing property as "no operator".
            cmdbProperty = CmdbPropertyFactory.createProperty("logicalOperator", enrichmentSingleExpression.getLogicalOperator());
            cmdbProperties.add(cmdbProperty);
        }

        //create object with the properties
        CmdbObject cmdbObjectRoot = createObject(EnrichmentSingleExpression.ENRICHMENT_SINGLE_EXPRESSION, cmdbProperties);

        // attach operand
        EnrichmentOperand enrichmentOperand = enrichmentSingleExpression.getOperand();
        ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(cmdbObjectRoot, enrichmentOperand);
        return cmdbGraph;
    }

    /**
     * Converts CMDB Graph to EnrichmentSingleExpression
     * @param cmdbGraphIterator
     * @return EnrichmentSingleExpression
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        // Reads the expression root at the iterator's current position. logicalOperator stays null
        // when the property is absent or empty, which mirrors toCmdbGraph leaving it out for null.
        CmdbObject mdbObjectRoot = cmdbGraphIterator.getCurrentObject();
        String logicalOperator = null;
        CmdbProperty cmdbProperty = mdbObjectRoot.getProperty("logicalOperator");
        if ((cmdbProperty != null) && (cmdbProperty.isValueEmpty() == false)) {
            logicalOperator = (String) cmdbProperty.getValue();
        }
        // The operand is taken from the first child iterator. A child that is not an
        // EnrichmentOperand fails the cast on the next line.
        CmdbGraphIterator childIterator = cmdbGraphIterator.nextChildIterator();
        EnrichmentOperand enrichmentOperand = (EnrichmentOperand) fromCmdbGraphSingleObject(childIterator);
        EnrichmentSingleExpression enrichmentSingleExpression = EnrichmentSingleExpressionFactory.create(enrichmentOperand, logicalOperator);
        return enrichmentSingleExpression;
    }

}
