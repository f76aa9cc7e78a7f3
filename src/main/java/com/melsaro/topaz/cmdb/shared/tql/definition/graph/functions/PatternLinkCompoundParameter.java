/*
 * Narrows the sub graph parameter for compound links by adding the two element numbers under which
 * the inner objects and inner links are reported.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Sub graph parameter of a compound link. The inner objects and inner links it finds are numbered
 * by the two element numbers below.
 */
public interface PatternLinkCompoundParameter extends PatternElementSubGraphParameter
{
    public PatternElementNumber getInnerObjectsElementNumber();

    public PatternElementNumber getInnerLinksElementNumber();
}
