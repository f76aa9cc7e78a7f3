/*
 * Entry point for building a PatternDiff from a previous and a current pattern; the comparison
 * itself is done by PatternDiffImpl.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.util.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;

public class PatternDiffFactory
{
    /**
     * @param previousPattern the previous definition, may be null
     * @param currentPattern  the current definition
     */
    public static PatternDiff createPatternDiff(Pattern previousPattern, Pattern currentPattern)
    {
        // The previous pattern is passed through as given, null included, so a first definition
        // can be compared.
        return new PatternDiffImpl(previousPattern, currentPattern);
    }
}
