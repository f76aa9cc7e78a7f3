/*
 * Serializable so it can travel inside a JMS message; the receiver calls getCmdbChanges to get the
 * changes out.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

import java.io.Serializable;

/**
 * The object carried by a changes message on the notification topic.
 */
public interface JMSChangesMessage extends Serializable
{
    CmdbChanges getCmdbChanges();
}
