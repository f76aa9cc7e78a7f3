/*
 * Base of the pattern definition changes: it holds the pattern, which must not be null, and its
 * execute casts the listener to the TQL admin listener and calls the subclass's
 * executeTqlAdminChange, which picks the listener method for add, remove or update. execute is
 * final, so every subclass dispatches the same way.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

/**
 * Base of the changes of pattern definitions.
 */
public abstract class AbstractAdminTqlChange extends AbstractCMDBChange
{
    private Pattern _pattern;

    protected AbstractAdminTqlChange(Pattern pattern)
    {
        if (pattern == null)
        {
            throw new IllegalArgumentException("pattern was null");
        }
        _pattern = pattern;
    }

    public Pattern getPattern()
    {
        return _pattern;
    }

    /**
     * A listener that is not a TQL listener throws ClassCastException here.
     */
    public final void execute(CmdbChangeListenerFineGrained changeListener)
    {
        executeTqlAdminChange((CmdbTqlAdminChangeListenerFineGrained)changeListener);
    }

    protected abstract void executeTqlAdminChange(CmdbTqlAdminChangeListenerFineGrained changeListener);
}
