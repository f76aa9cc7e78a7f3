/*
 * Gives sub graph nodes typed access to their parameter, beside the inherited getParameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

/**
 * Node that brings with it the sub graph defined by its sub graph parameter.
 */
public interface PatternNodeWithSubGraph extends PatternNodeWithFunction
{
    public PatternNodeSubGraphParameter getSubGraphParameter();
}
