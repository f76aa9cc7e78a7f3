/*
 * Gives every variable type the kind answers that expressions rely on: isVar is true and the other
 * two are false, so subclasses need not answer them.
 */
package com.melsaro.topaz.cmdb.shared.common.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;

/**
 * Base of the variables of logical expressions.
 */
public abstract class AbstractSimpleExpression extends CmdbBean implements SimpleExpression
{
    public boolean isVar()
    {
        return true;
    }

    public boolean isOperator()
    {
        return false;
    }

    public boolean isSubExpression()
    {
        return false;
    }
}
