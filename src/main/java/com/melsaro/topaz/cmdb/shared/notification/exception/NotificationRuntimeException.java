/*
 * Exception for notification failures, built with a message alone or with the underlying cause
 * kept beside it.
 */
package com.melsaro.topaz.cmdb.shared.notification.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * A failure of the notification service: JMS set-up, subscription or publishing.
 */
public class NotificationRuntimeException extends CmdbException
{
    public NotificationRuntimeException(String message)
    {
        super(message);
    }

    /**
     * Keeps the cause, such as a JMSException, so its stack trace is reported together with this
     * one.
     */
    public NotificationRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
