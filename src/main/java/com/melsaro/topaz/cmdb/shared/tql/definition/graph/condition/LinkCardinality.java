/*
 * Serializable expression variable naming one pattern link by element number with its allowed link
 * count range; for example low 1 and top -1 means at least one such link, with no upper bound.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.Serializable;

/**
 * Variable of a node links condition: how many links of the given pattern link a matching object
 * must have, from the low limit to the top limit (-1 meaning no upper limit).
 */
public interface LinkCardinality extends SimpleExpression, Serializable
{
    public PatternElementNumber getLinkElementId();

    public int getLowLimit();

    public int getTopLimit();
}
