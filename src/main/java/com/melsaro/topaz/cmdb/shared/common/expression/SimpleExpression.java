package com.melsaro.topaz.cmdb.shared.common.expression;

/**
 * A variable of a logical expression: a condition that holds or not on its own.
 */
public interface SimpleExpression extends ExpressionElement
{
}
