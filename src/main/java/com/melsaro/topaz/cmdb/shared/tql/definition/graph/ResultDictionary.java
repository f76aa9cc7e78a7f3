package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Maps a link number to the element numbers of its ends.
 */
public interface ResultDictionary {

    /**
     * Both lookups are keyed by the link's element number, not by a link object.
     */
    public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber);

    public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber);


}
