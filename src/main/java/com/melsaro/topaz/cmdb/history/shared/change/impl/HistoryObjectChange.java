/*
 * Holds one object's change info and, when run, calls the listener's object callback that its
 * change type selects.
 */
package com.melsaro.topaz.cmdb.history.shared.change.impl;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.history.client.change.info.HistoryObjectChangeInfo;
import com.melsaro.topaz.cmdb.history.shared.change.manage.HistoryChangeListenerFineGrained;

/**
 * An object was added, updated or removed (ADD_OBJECT, UPDATE_OBJECT or REMOVE_OBJECT).
 */
class HistoryObjectChange extends AbstractHistoryChange
{
    private HistoryObjectChangeInfo _changeInfo;

    HistoryObjectChange(String changeType, HistoryObjectChangeInfo changeInfo)
    {
        super(changeType);
        _changeInfo = changeInfo;
    }

    protected void executeHistoryChange(HistoryChangeListenerFineGrained changeListener)
    {
        // Each constant is compared against the type, so a null type falls through without
        // throwing. A type outside the three object types, such as a link type, leads to no
        // callback.
        if (ChangeConstants.CHANGE_TYPES.ADD_OBJECT.equals(getChangeType())) {
            changeListener.onAddObject(_changeInfo);
        }
        else if (ChangeConstants.CHANGE_TYPES.UPDATE_OBJECT.equals(getChangeType())) {
            changeListener.onUpdateObject(_changeInfo);
        }
        else if (ChangeConstants.CHANGE_TYPES.REMOVE_OBJECT.equals(getChangeType())) {
            changeListener.onRemoveObject(_changeInfo);
        }
    }

    public String toString()
    {
        // Prints the change type, followed by ": " and the info's text.
        return getChangeType() + ": " + _changeInfo;
    }
}
