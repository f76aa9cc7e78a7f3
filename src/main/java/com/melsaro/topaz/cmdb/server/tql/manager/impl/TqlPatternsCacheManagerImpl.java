/*
 * Keeps the cached pattern definitions keyed by pattern ID in one synchronized map that the
 * constructor creates and nothing replaces afterwards. Single reads, puts and removes rely on the
 * map's own lock. getPatterns holds that same lock only while it copies the values, then filters
 * the copy against the selector outside the lock, so a slow selector never blocks writers. Setting
 * a pattern again under the same ID replaces the earlier one.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The patterns by ID in a synchronized map. The map exists from construction, because the pattern
 * manager fills the cache while the managers start up, before this one's startUp.
 */
class TqlPatternsCacheManagerImpl extends AbstractSubsystemManager implements TqlPatternsCacheManager
{
    /**
     * Maps each pattern ID to its Pattern. Collections.synchronizedMap wraps it, so the wrapper
     * object itself serves as the lock.
     */
    private Map _patterns;

    TqlPatternsCacheManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        setPatterns(Collections.synchronizedMap(new HashMap()));
    }

    public void startUp()
    {
        CmdbLogFactory.getCMDBInfoLog().info("Tql Patterns Cache Manager started up properly !!!");
    }

    public void shutdown()
    {
    }

    public Pattern getPattern(CmdbPatternID patternID)
    {
        // Returns null when no pattern is cached under the ID.
        return (Pattern) getPatternsMap().get(patternID);
    }

    public Patterns getPatterns(PatternSelector selector)
    {
        List cachedPatterns;
        // Iterating a synchronized map's values requires holding the map's lock. Copying under the
        // lock gives a snapshot, so a concurrent put or remove can't cause a
        // ConcurrentModificationException during the filtering below.
        synchronized (getPatternsMap())
        {
            cachedPatterns = new ArrayList(getPatternsMap().values());
        }

        Patterns patterns = PatternDefinitionFactory.createPatterns();
        for (Iterator iter = cachedPatterns.iterator(); iter.hasNext();)
        {
            Pattern pattern = (Pattern) iter.next();
            // A null selector takes every cached pattern. The order follows the HashMap, not the
            // order in which patterns were set.
            if (selector == null || selector.isIn(pattern))
            {
                patterns.add(pattern);
            }
        }
        return patterns;
    }

    public void setPattern(Pattern pattern)
    {
        // The pattern is keyed by its own ID, so getPattern with that ID returns it until it is
        // removed or replaced.
        getPatternsMap().put(pattern.getID(), pattern);
    }

    public void removePattern(CmdbPatternID patternID)
    {
        getPatternsMap().remove(patternID);
    }

    private Map getPatternsMap()
    {
        return _patterns;
    }

    private void setPatterns(Map patterns)
    {
        _patterns = patterns;
    }
}
