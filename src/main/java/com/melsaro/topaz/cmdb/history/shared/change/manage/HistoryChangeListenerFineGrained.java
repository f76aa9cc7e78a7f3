/*
 * Declares one callback per history change type, each receiving the info of a single object or
 * link.
 */
package com.melsaro.topaz.cmdb.history.shared.change.manage;

import com.melsaro.topaz.cmdb.history.client.change.info.HistoryLinkChangeInfo;
import com.melsaro.topaz.cmdb.history.client.change.info.HistoryObjectChangeInfo;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;

/**
 * Fine grained listener to history changes: each object or link change the history recorded
 * reaches it through its own callback.
 */
public interface HistoryChangeListenerFineGrained extends CmdbChangeListenerFineGrained
{
    /**
     * HistoryObjectChange calls onAddObject, onUpdateObject or onRemoveObject according to its
     * change type, and HistoryLinkChange calls the link callbacks the same way. Each call carries
     * one change.
     */
    void onAddObject(HistoryObjectChangeInfo historyObjectChangeInfo);

    void onUpdateObject(HistoryObjectChangeInfo historyObjectChangeInfo);

    void onRemoveObject(HistoryObjectChangeInfo historyObjectChangeInfo);

    void onAddLink(HistoryLinkChangeInfo historyLinkChangeInfo);

    void onUpdateLink(HistoryLinkChangeInfo historyLinkChangeInfo);

    void onRemoveLink(HistoryLinkChangeInfo historyLinkChangeInfo);
}
