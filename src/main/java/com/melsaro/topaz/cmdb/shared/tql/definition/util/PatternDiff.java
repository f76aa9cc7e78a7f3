package com.melsaro.topaz.cmdb.shared.tql.definition.util;

/**
 * The difference between a previous and a current definition of one pattern.
 */
public interface PatternDiff
{
    /**
     * @return true if the two definitions differ in anything
     */
    public boolean changed();

    /**
     * @return true if the change can alter the pattern's result, so the result must be calculated
     *         again
     */
    public boolean needRecalc();
}
