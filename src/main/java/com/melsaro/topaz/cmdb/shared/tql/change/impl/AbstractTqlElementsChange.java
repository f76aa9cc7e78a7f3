/*
 * Base of the pattern result changes: it holds the pattern, the changed elements and the version.
 * Its final execute casts the listener and calls the subclass's executeTqlChange, which passes
 * this whole object to the matching listener method. A null element map marks a chunk
 * notification: getChanges then throws, while toString reads the field directly and prints null
 * instead of throwing.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * Base of the changes of a pattern's result: the elements and the version they lead to.
 */
abstract class AbstractTqlElementsChange extends AbstractCMDBChange implements TqlNotificationData
{
    private Pattern _pattern;
    private TqlResultMap _changes;
    private CmdbVersion _version;

    /**
     * The pattern is null for the changes of the model itself (the scheduler's model change
     * listener), which belong to no pattern.
     */
    AbstractTqlElementsChange(Pattern pattern, TqlResultMap changes, CmdbVersion version)
    {
        // Unlike the pattern definition changes, nothing is checked for null here, because a chunk
        // notification passes a null map and the model's own changes pass a null pattern.
        _pattern = pattern;
        _changes = changes;
        _version = version;
    }

    public Pattern getPattern()
    {
        return _pattern;
    }

    public CmdbVersion getVersion()
    {
        return _version;
    }

    public TqlResultMap getChanges()
    {
        if (_changes == null)
        {
            throw new UnsupportedOperationException("A chunk notification has no changes.");
        }
        return _changes;
    }

    /**
     * A listener that is not a TQL listener throws ClassCastException here.
     */
    public final void execute(CmdbChangeListenerFineGrained changeListener)
    {
        executeTqlChange((CmdbTqlAdminChangeListenerFineGrained)changeListener);
    }

    protected abstract void executeTqlChange(CmdbTqlAdminChangeListenerFineGrained changeListener);

    public String toString()
    {
        // The pattern name is guarded because the pattern may be null; a chunk prints as the class
        // name followed by " pattern: p1 version: " plus the version and " changes: null".
        return new StringBuffer().append(getClass().getName()).append(" pattern: ").append(getPattern() == null ? null : getPattern().getName())
                .append(" version: ").append(getVersion()).append(" changes: ").append(_changes).toString();
    }
}
