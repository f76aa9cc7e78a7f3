/*
 * Serializable predicate over patterns; isIn returns true for every pattern the selector takes.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import java.io.Serializable;

/**
 * Chooses patterns, e.g. the patterns of a group or the active ones.
 */
public interface PatternSelector extends Serializable
{
    public boolean isIn(Pattern pattern);
}
