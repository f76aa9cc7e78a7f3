/*
 * Mutable node links condition built by appending in call order; for example a grouped choice
 * between two links is startSubExpression, addLinkCardinality, addLogicalOperator,
 * addLinkCardinality, endSubExpression.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;

/**
 * Node links condition built step by step: link cardinalities joined by logical operators, with
 * sub expressions opened and closed around groups. NOT is not supported.
 */
public interface ModifiableNodeLinksCondition extends NodeLinksCondition
{
    public void addLinkCardinality(LinkCardinality linkCardinality);

    public void addLogicalOperator(LogicalOperator operator);

    /**
     * Opens a group; elements appended until the matching endSubExpression go into that group.
     */
    public void startSubExpression();

    public void endSubExpression();

    /**
     * @return the number of expression elements (cardinalities, operators and sub expressions) at
     *         the top level
     */
    public int getNumberOfElements();
}
