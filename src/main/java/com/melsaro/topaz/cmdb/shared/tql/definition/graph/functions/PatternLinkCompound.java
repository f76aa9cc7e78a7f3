/*
 * Gives compound links typed access to their compound parameter, beside the inherited generic
 * getParameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

/**
 * Link whose ends are related through an inner pattern (the compound parameter) instead of one
 * direct link.
 */
public interface PatternLinkCompound extends PatternLinkWithFunction
{
    public PatternLinkCompoundParameter getCompoundParameter();
}
