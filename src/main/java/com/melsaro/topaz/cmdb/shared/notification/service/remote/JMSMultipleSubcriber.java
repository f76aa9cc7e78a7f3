package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;

/**
 * One JMS connection that many listeners subscribe through, each with its own selector.
 */
public interface JMSMultipleSubcriber extends Lifecycle
{
    void addSubscriber(ChangesHandler changesHandler, ChangeListenerID listenerID, String selector, CmdbContext context);

    void removeSubscriber(ChangeListenerID listenerID);
}
