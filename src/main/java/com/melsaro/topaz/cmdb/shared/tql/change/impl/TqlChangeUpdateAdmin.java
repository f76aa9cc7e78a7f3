/*
 * Carries both pattern definitions and the pattern version; executing it calls onUpdatePattern
 * with the new pattern, the previous one and the version, in that order. Only the new pattern is
 * checked for null, by the base class; the previous pattern and the version are stored as given.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

/**
 * A pattern definition replaced by a new one; getPattern gives the new definition.
 */
public class TqlChangeUpdateAdmin extends AbstractAdminTqlChange
{
    private Pattern _previousPattern;
    private CmdbPatternVersion _version;

    public TqlChangeUpdateAdmin(Pattern pattern, Pattern previousPattern, CmdbPatternVersion version)
    {
        super(pattern);
        _previousPattern = previousPattern;
        _version = version;
    }

    protected void executeTqlAdminChange(CmdbTqlAdminChangeListenerFineGrained changeListener)
    {
        changeListener.onUpdatePattern(getPattern(), _previousPattern, _version);
    }

    public String toString()
    {
        // Gives e.g. "Pattern updated: p1, version " followed by the version's own text.
        return "Pattern updated: " + getPattern().getName() + ", version " + _version;
    }
}
