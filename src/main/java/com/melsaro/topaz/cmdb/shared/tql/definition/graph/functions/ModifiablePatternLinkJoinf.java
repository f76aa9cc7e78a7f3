/*
 * Adds a setter for the joinf parameter, joining the read view of a joinf link with a modifiable
 * link.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;

public interface ModifiablePatternLinkJoinf extends PatternLinkJoinf, ModifiablePatternLink
{
    public void setJoinfParameter(PatternLinkJoinfParameter joinfParameter);
}
