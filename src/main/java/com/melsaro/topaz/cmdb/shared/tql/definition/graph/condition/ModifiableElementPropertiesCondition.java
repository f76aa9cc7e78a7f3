package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;

/**
 * Element properties condition to which property conditions and operators can be appended.
 */
public interface ModifiableElementPropertiesCondition extends ElementPropertiesCondition
{
    /**
     * Appends the condition after the existing expression elements.
     */
    public void addPropertyCondition(PropertyCondition condition);

    /**
     * Appends the operator that joins the previous element with the next one.
     */
    public void addLogicalOperator(LogicalOperator operator);
}
