/*
 * Wraps one change set as the body of a notification ObjectMessage.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.notification.service.remote.JMSChangesMessage;

/**
 * The object a changes message carries.
 */
class JMSChangesMessageImpl implements JMSChangesMessage
{
    private CmdbChanges _cmdbChanges;

    JMSChangesMessageImpl(CmdbChanges cmdbChanges)
    {
        // Kept by reference and unchecked; the publisher sets this wrapper, not the set, as the
        // message object.
        setCmdbChanges(cmdbChanges);
    }

    public CmdbChanges getCmdbChanges()
    {
        return _cmdbChanges;
    }

    private void setCmdbChanges(CmdbChanges cmdbChanges)
    {
        _cmdbChanges = cmdbChanges;
    }
}
