/*
 * Declares the subsystem operations for creating, updating, removing and loading TQL patterns and
 * their layouts. It also declares lookups for the patterns that a change to a class or property
 * touches. Create and update can throw TqlException.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;

import java.util.ArrayList;

public interface TqlPatternManager extends SubsystemManager {
    /**
     * Pattern version built from 0L, exposed as a shared constant for implementations.
     */
    public static final CmdbPatternVersion NEW_PATTERN_VERSION = CmdbVersionFactory.createPatternVersion(0L);

    public Pattern createPattern(Pattern pattern) throws TqlException;

    public Pattern updatePattern(Pattern pattern) throws TqlException;

    public Pattern removePattern(CmdbPatternID patternId);

    public Pattern getPattern(CmdbPatternID patternId);

    /**
     * The flag lets a caller choose whether the layout is loaded along with the pattern.
     */
    public Pattern getPattern(CmdbPatternID patternId, boolean shouldLoadLayout);

    public void updatePatternLayout(CmdbPatternID patternId, PatternLayout localPatternLayout, boolean shouldExecute);

    /**
     * Results come back as a raw ArrayList, so the element type is not checked at compile time and
     * callers must cast each entry.
     */
    public ArrayList getPropertyAffectedPatterns(String changedPropertyName);

    public ArrayList getPropertyAffectedPatterns(String className, String changedPropertyName);

    public ArrayList getClassyAffectedPatterns(String changedClassName);
}
