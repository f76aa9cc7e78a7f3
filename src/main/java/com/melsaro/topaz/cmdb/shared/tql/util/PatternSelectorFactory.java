/*
 * Static factory that wraps a pattern group id in a PatternGroupSelector and hands it out as a
 * PatternSelector.
 */
package com.melsaro.topaz.cmdb.shared.tql.util;

import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

public class PatternSelectorFactory
{
    /**
     * Selects the patterns of the given group.
     */
    public static PatternSelector createGroupSelctor(PatternGroupId groupId)
    {
        return new PatternGroupSelector(groupId);
    }
}
