package com.melsaro.topaz.cmdb.shared.common.expression;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A logical expression kept as the flat sequence of its elements in reading order, for example
 * "a AND NOT (b OR c)" is a, AND, NOT and a sub-expression holding b, OR, c.
 */
public interface LogicalExpression extends ExpressionElement
{
    /**
     * @return the elements (ExpressionElement) of this level, sub-expressions as one element each
     */
    public ReadOnlyIterator getIterator();
}
