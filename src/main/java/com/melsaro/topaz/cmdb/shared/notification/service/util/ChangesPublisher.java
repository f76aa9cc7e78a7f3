/*
 * Static helper with a private constructor, so it is never instantiated. Each change decides for
 * itself which listener method it calls, so this class needs no knowledge of the change kinds, and
 * a set holding only one change still gets a start and a finish call.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.util;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Hands a set of changes to one fine grained listener in the calling thread, as one deployment.
 */
public class ChangesPublisher
{
    private ChangesPublisher()
    {
    }

    /**
     * Calls onStartDeployment, executes every change on the listener in order, then calls
     * onFinishDeployment.
     */
    public static void publish(CmdbChangeListenerFineGrained listener, CmdbChanges changes)
    {
        listener.onStartDeployment();
        for (ReadOnlyIterator iter = changes.getChangesIterator(); iter.hasNext();)
        {
            CmdbChange change = (CmdbChange)iter.next();
            // If a change throws, the loop stops there and onFinishDeployment is not called, so
            // the listener sees a start without a finish.
            change.execute(listener);
        }
        listener.onFinishDeployment();
    }
}
