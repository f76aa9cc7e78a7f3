/*
 * Builds object and link history changes from a change type and its info.
 */
package com.melsaro.topaz.cmdb.history.shared.change.impl;

import com.melsaro.topaz.cmdb.history.client.change.info.HistoryLinkChangeInfo;
import com.melsaro.topaz.cmdb.history.client.change.info.HistoryObjectChangeInfo;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;

/**
 * Creates the changes the history publishes for the HISTORY subsystem; each reaches the fine
 * grained history listeners through the callback of its change type (ChangeConstants.CHANGE_TYPES).
 */
public class HistoryChangesFactory
{
    /**
     * Returns the general CmdbChange type, because the concrete change classes are package private
     * and this factory is how other packages obtain them.
     */
    public static CmdbChange createObjectChange(String changeType, HistoryObjectChangeInfo changeInfo)
    {
        return new HistoryObjectChange(changeType, changeInfo);
    }

    public static CmdbChange createLinkChange(String changeType, HistoryLinkChangeInfo changeInfo)
    {
        return new HistoryLinkChange(changeType, changeInfo);
    }
}
