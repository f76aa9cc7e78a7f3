/*
 * Stores the change type and turns the generic fine grained execute into a call on a history
 * listener, leaving subclasses to pick the callback.
 */
package com.melsaro.topaz.cmdb.history.shared.change.impl;

import com.melsaro.topaz.cmdb.history.shared.change.manage.HistoryChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;

/**
 * Base class for the history changes: one change of an object or a link, of one of the change
 * types of ChangeConstants.CHANGE_TYPES.
 */
abstract class AbstractHistoryChange extends AbstractCMDBChange
{
    /**
     * Set only in the constructor; subclasses read it to choose the callback and in toString.
     */
    private String _changeType;

    protected AbstractHistoryChange(String changeType)
    {
        _changeType = changeType;
    }

    /**
     * Any listener that is not a history listener throws ClassCastException here.
     */
    public final void execute(CmdbChangeListenerFineGrained changeListener)
    {
        // The method is final, so every subclass goes through this cast.
        executeHistoryChange((HistoryChangeListenerFineGrained) changeListener);
    }

    /**
     * Calls the listener's callback for the change type.
     */
    protected abstract void executeHistoryChange(HistoryChangeListenerFineGrained changeListener);

    protected String getChangeType()
    {
        return _changeType;
    }
}
