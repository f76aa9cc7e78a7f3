/*
 * Callback for incoming changes; the listener ID says which subscription they came for, so one
 * handler can serve many.
 */
package com.melsaro.topaz.cmdb.shared.notification.service;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;

/**
 * Receives the changes that arrive for a subscribed listener.
 */
public interface ChangesHandler
{
    void onChanges(CmdbChanges changes, ChangeListenerID listenerID);
}
