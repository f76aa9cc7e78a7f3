/*
 * Package-private builder over NodeLinksConditionImpl: it starts empty or from another condition,
 * appends link cardinalities as expression variables in call order, and returns a separate
 * condition from PatternConditionFactory on toReadOnly.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;

/**
 * Node links condition that is built by appending link cardinalities, operators and sub
 * expressions.
 */
class ModifiableNodeLinksConditionImpl extends NodeLinksConditionImpl implements ModifiableNodeLinksCondition
{
    /**
     * Starts with no elements; the append methods fill it.
     */
    ModifiableNodeLinksConditionImpl()
    {
    }

    /**
     * Starts with a copy of the given condition's elements.
     */
    ModifiableNodeLinksConditionImpl(NodeLinksCondition condition)
    {
        super(condition);
    }

    /**
     * Appends the cardinality as a variable after the existing elements.
     */
    public void addLinkCardinality(LinkCardinality linkCardinality)
    {
        // The inherited addVariable keeps call order, so the order of calls is the order of the
        // expression.
        addVariable(linkCardinality);
    }

    /**
     * Unlike the base class, which returns itself, this builds a read-only copy.
     */
    public NodeLinksCondition toReadOnly()
    {
        return PatternConditionFactory.createNodeLinksCondition(this);
    }
}
