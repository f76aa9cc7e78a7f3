/*
 * Reads and writes the cached pattern definitions, keyed by pattern ID. setPattern and
 * removePattern change what later getPattern and getPatterns calls see.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * The cache of the pattern definitions, by pattern ID.
 */
public interface TqlPatternsCacheManager extends SubsystemManager {

    /**
     * The cached pattern, or null.
     */
    public Pattern getPattern(CmdbPatternID patternID);

    /**
     * The cached patterns the selector accepts; a null selector accepts all.
     */
    public Patterns getPatterns(PatternSelector selector);

    /**
     * Caches the pattern, replacing the one cached under its ID.
     */
    public void setPattern(Pattern pattern);

    /**
     * Drops the pattern cached under the ID.
     */
    public void removePattern(CmdbPatternID patternID);
}
