/*
 * Extends the shared sub graph parameter with element numbers for a node's results. Compared with
 * the compound link parameter, it adds two numbers for the links that run between the node and its
 * sub graph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Sub graph parameter of a node: the inner objects and inner links, and the links from the node to
 * the sub graph and back, each under its own element number.
 */
public interface PatternNodeSubGraphParameter extends PatternElementSubGraphParameter
{
    public PatternElementNumber getInnerObjectsElementNumber();

    public PatternElementNumber getInnerLinksElementNumber();

    public PatternElementNumber getSrcToGraphLinksNumber();

    public PatternElementNumber getGraphToSrcLinksNumber();
}
