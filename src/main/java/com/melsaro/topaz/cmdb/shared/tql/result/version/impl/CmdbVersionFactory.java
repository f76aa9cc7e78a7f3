/*
 * Static entry point that builds the package-private version classes, so callers handle only the
 * CmdbPatternVersion, CmdbResultVersion and CmdbVersion interfaces. A full CmdbVersion pairs a
 * pattern version with a result version that were built beforehand.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class CmdbVersionFactory
{
    public static CmdbPatternVersion createPatternVersion(long versionNumber)
    {
        return new CmdbPatternVersionImpl(versionNumber);
    }

    public static CmdbResultVersion createResultVersion(long versionNumber)
    {
        return new CmdbResultVersionImpl(versionNumber);
    }

    /**
     * Both parts must be non-null; CmdbVersionImpl throws IllegalArgumentException for either
     * null.
     */
    public static CmdbVersion createVersion(CmdbPatternVersion patternVersion, CmdbResultVersion resultVersion)
    {
        return new CmdbVersionImpl(patternVersion, resultVersion);
    }
}
