/*
 * Describes one aggregate function in a layout: the aggregated and link pattern elements, the
 * function kind, a function name and an attribute name, all read-only and serializable.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.function;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.Serializable;

public interface LayoutFunction extends Serializable
{
    public PatternElementNumber getAggregatedElementNumber();

    public PatternElementNumber getLinkElementNumber();

    public LayoutFunctionType getFunctionType();

    public String getFunctionName();

    /**
     * get the attribute name
     */
    public String getAttributeName();


}
