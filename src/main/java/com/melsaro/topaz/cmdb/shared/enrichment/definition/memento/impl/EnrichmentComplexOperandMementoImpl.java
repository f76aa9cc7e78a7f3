/*
 * Converts an enrichment complex operand to a CMDB graph and back. toCmdbGraph stores the node
 * number as an Integer and the attribute name as properties of a root object, and adds the
 * operand's regular expression as a child only when one is set. fromCmdbGraph reads the same two
 * properties from the iterator's current object and rebuilds the operand, reading a child regular
 * expression only if the iterator has one. The property names written and read must stay identical
 * for a round trip to work.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentComplexOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentComplexOperandMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

class EnrichmentComplexOperandMementoImpl extends AbstractEnrichmentMemento
		implements EnrichmentComplexOperandMemento
{
    public EnrichmentComplexOperandMementoImpl()
    {
    }

    public EnrichmentComplexOperandMementoImpl(DataFactory factory)
    {
        super(factory);
    }

    /**
     * childIndex is not used here, so the root object carries no index property, unlike the
     * definition memento.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int childIndex)
    {
        if (cmdbBeanData == null)
        {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }

        // A non-null bean of any other type fails this cast with ClassCastException.
        EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) cmdbBeanData;

        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // Stores the pattern element number as a boxed Integer, which fromCmdbGraph casts back
        // before calling PatternElementNumberFactory; for example, node 3 is written as Integer 3
        // and read back into element number 3.
        CmdbProperty property = CmdbPropertyFactory.createProperty(
                "nodeNumber",

                new Integer(enrichmentComplexOperand.getNodeNumber().getNumber()));
        properties.add(property);

        property = CmdbPropertyFactory
                .createProperty(
                        "attributeName",
                        enrichmentComplexOperand.getAttributeName());
        properties.add(property);

        CmdbObject cmdbObjectRoot = createObject(
                EnrichmentComplexOperand.ENRICHMENT_COMPLEX_OPERAND, properties);

        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory
                .createModifiableCMDBGraph();

        // Add enrichemntRegularExpression object
        EnrichmentRegularExpression enrichmentRegularExpression = enrichmentComplexOperand
                .getEnrichmentRegularExpression();
       
        
        // With a regular expression, the graph is replaced by the one the inherited
        // toCmdbGraphList builds from the root and that child, so the empty graph created above is
        // discarded.
        if ( enrichmentRegularExpression != null ){
        	cmdbGraph = toCmdbGraphList(cmdbObjectRoot,
                    enrichmentRegularExpression );
        }
        else{
        	// Without a regular expression, the graph holds only the root object.
        	cmdbGraph.addObject(cmdbObjectRoot);
        }
        
        
        return cmdbGraph;

    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();

        CmdbProperty property = cmdbObject
                .getProperty("nodeNumber");
        // Both properties are mandatory, and a missing or empty value aborts the read with
        // IllegalArgumentException.
        if (property == null || property.isValueEmpty())
        {
            throw new IllegalArgumentException("nodeNumber attribute is missing");
        }
        PatternElementNumber nodeNumber = PatternElementNumberFactory
                .createElementNumber((Integer) property.getValue());
        property = cmdbObject
                .getProperty("attributeName");
        if (property == null || property.isValueEmpty())
        {
            throw new IllegalArgumentException("attributeName attribute is missing");
        }
        String attributeName = (String) property.getValue();

        EnrichmentRegularExpression enrichmentRegularExpression = null;
       
		
		
		// The regular expression is optional, matching toCmdbGraph, which writes a child only when
		// it is non-null; with no child it stays null.
		if (cmdbGraphIterator.hasNextChild()){
       //	 Read the enrichmentRegularExpression object
        	CmdbGraphIterator enrichmentRegularExpressionIterator = cmdbGraphIterator
        	.nextChildIterator();

	        // Delegates to the inherited single-object reader and casts its result.
	        enrichmentRegularExpression = (EnrichmentRegularExpression)fromCmdbGraphSingleObject(enrichmentRegularExpressionIterator);
        }
		
		EnrichmentComplexOperand enrichmentComplexOperand = EnrichmentComplexOperandFactory
                .create(nodeNumber, attributeName, enrichmentRegularExpression);
		
		
		
        return enrichmentComplexOperand;
    }

}
