/*
 * Tells whether a new definition of a pattern differs from the previous one, and whether the
 * difference is big enough that the pattern's result must be recalculated. Both answers are worked
 * out once, in the constructor, and the getters only return them.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.util.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;

/**
 * Compares two definitions of a pattern when built. The result depends only on the graph and the
 * data source, so only a change in them needs a recalculation; attribute or layout changes do not.
 * With no previous definition everything counts as changed.
 */
class PatternDiffImpl implements PatternDiff
{
    /**
     * True if anything in the definition differs. It is always true when _needRecalc is true.
     */
    private boolean _changed;
    /**
     * True if the graph or the data source differs, or if there was no previous definition.
     */
    private boolean _needRecalc;

    PatternDiffImpl(Pattern previousPattern, Pattern currentPattern)
    {
        if (previousPattern == null) {
            _changed = true;
            _needRecalc = true;
        } else {
            // Only the graph and the data source are compared here. A layout change alone leaves
            // this false.
            _needRecalc = !previousPattern.getPatternGraph().equals(currentPattern.getPatternGraph())
                    || !previousPattern.getDataSource().equals(currentPattern.getDataSource());
            // A recalculation counts as a change, so the full equals is only tried when the graph
            // and the data source match. For example, a definition that differs only in layout
            // gives _needRecalc false and _changed true.
            _changed = _needRecalc || !previousPattern.equals(currentPattern);
        }
    }

    public boolean changed()
    {
        return _changed;
    }

    public boolean needRecalc()
    {
        return _needRecalc;
    }
}
