/*
 * Lets code walk a logical expression and cast each element after asking which of the three kinds
 * it is.
 */
package com.melsaro.topaz.cmdb.shared.common.expression;

/**
 * One element of a logical expression: a variable (a simple condition), a logical operator or a
 * sub-expression. Exactly one of the three answers true.
 */
public interface ExpressionElement
{
    public boolean isVar();

    public boolean isOperator();

    public boolean isSubExpression();
}
