/*
 * Adds a setter for the compound parameter, joining the read view of a compound link with a
 * modifiable link.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;

public interface ModifiablePatternLinkCompound extends PatternLinkCompound, ModifiablePatternLink
{
    public void setCompoundParameter(PatternLinkCompoundParameter compoundParameter);
}
