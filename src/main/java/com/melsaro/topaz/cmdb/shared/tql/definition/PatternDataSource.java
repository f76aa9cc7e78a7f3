/*
 * Serializable reference that identifies the source data of a pattern by one CmdbPatternID and
 * nothing more.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.io.Serializable;

/**
 * Where a pattern is calculated from: the id of the pattern whose result serves as the data (the
 * V0 pattern stands for the whole model).
 */
public interface PatternDataSource extends Serializable
{
    public CmdbPatternID getPatternId();
}
