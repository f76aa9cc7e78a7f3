/*
 * Declares the operand that takes its value from the data at a pattern node. The value is located
 * by node number and attribute name, and may pass through an optional regular expression. The
 * interface also resolves the class of that node.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Operand that reads an attribute (or the cmdb_id) of the data at a pattern node, optionally
 * passed through a regular expression.
 */
public interface EnrichmentComplexOperand extends EnrichmentOperand {

	/**
	 * Object type of the operand in its CMDB graph form; also the key of its memento.
	 */
	public static final String ENRICHMENT_COMPLEX_OPERAND = "EnrichmentComplexOperandImpl";

	/**
	 * Pattern node whose data the value is read from.
	 */
	public PatternElementNumber getNodeNumber();

	public String getAttributeName();

	/**
	 * @return the regular expression, or null when there is none
	 */
	public EnrichmentRegularExpression getEnrichmentRegularExpression();

	/**
	 * The class of the operand's node: the class of the action on that node when there is one,
	 * otherwise the node's class in the pattern graph.
	 */
	public String getClassName(EnrichmentActions enrichmentActions, PatternGraph patternGraph);
}
