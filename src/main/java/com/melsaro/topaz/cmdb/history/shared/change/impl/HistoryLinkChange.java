/*
 * Holds one link's change info and, when run, calls the listener's link callback that matches its
 * change type.
 */
package com.melsaro.topaz.cmdb.history.shared.change.impl;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.history.client.change.info.HistoryLinkChangeInfo;
import com.melsaro.topaz.cmdb.history.shared.change.manage.HistoryChangeListenerFineGrained;

/**
 * A link was added, updated or removed (ADD_LINK, UPDATE_LINK or REMOVE_LINK).
 */
class HistoryLinkChange extends AbstractHistoryChange
{
    private HistoryLinkChangeInfo _changeInfo;

    HistoryLinkChange(String changeType, HistoryLinkChangeInfo changeInfo)
    {
        super(changeType);
        _changeInfo = changeInfo;
    }

    protected void executeHistoryChange(HistoryChangeListenerFineGrained changeListener)
    {
        // The constant is compared against the type, so a null type matches no branch instead of
        // throwing. Any type other than the three link types calls no callback at all.
        if (ChangeConstants.CHANGE_TYPES.ADD_LINK.equals(getChangeType())) {
            changeListener.onAddLink(_changeInfo);
        }
        else if (ChangeConstants.CHANGE_TYPES.UPDATE_LINK.equals(getChangeType())) {
            changeListener.onUpdateLink(_changeInfo);
        }
        else if (ChangeConstants.CHANGE_TYPES.REMOVE_LINK.equals(getChangeType())) {
            changeListener.onRemoveLink(_changeInfo);
        }
    }

    public String toString()
    {
        // Prints the change type, then ": ", then the info's own text.
        return getChangeType() + ": " + _changeInfo;
    }
}
