/*
 * Gives joinf links typed access to their joinf parameter, beside the inherited generic
 * getParameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

/**
 * Link that joins its end objects by property values (the joinf parameter) instead of by a model
 * link.
 */
public interface PatternLinkJoinf extends PatternLinkWithFunction
{
    public PatternLinkJoinfParameter getJoinfParameter();
}
