/*
 * Builds the CMDB notification publisher: the default JMS environment is taken first and each
 * entry the settings define overrides it, while the flush interval and delay go straight to the
 * publisher.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.impl;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.notification.service.util.CmdbNotificationJMSUtil;

public class JMSPublisherFactory
{
    /**
     * The publisher of the server's change notifications. The JMS environment starts from the
     * defaults of CmdbNotificationJMSUtil; the JNDI names of the connection factory and the topic,
     * the retries and the queue size are taken from the settings where they are set there.
     */
    public static JMSPublisher create(SettingsReader settings)
    {
        // Defaults must be in place first, since each override below reads the current entry as
        // its fallback.
        JMSEnvironment jmsEnvironment = CmdbNotificationJMSUtil.createJMSEnvironment();
        putString(jmsEnvironment, settings, CmdbConstants.Notification.NOTIFICATION_JMS_CONNECTION_FACTORY);
        putString(jmsEnvironment, settings, CmdbConstants.Notification.NOTIFICATION_TOPIC_JNDI_NAME);
        // The default entry is unboxed as an Integer, so it must exist; for example, a default of
        // 3 with no setting stores 3 again, while a setting of 5 stores 5.
        jmsEnvironment.put(CmdbConstants.Notification.RETRIES_NUMBER, new Integer(settings.getInt(CmdbConstants.Notification.RETRIES_NUMBER,
                ((Integer) jmsEnvironment.get(CmdbConstants.Notification.RETRIES_NUMBER)).intValue())));
        // Same pattern, with the default read as a Long.
        jmsEnvironment.put(CmdbConstants.Notification.INTERVAL_BETWEEN_RETRIES_MSEC, new Long(settings.getLong(CmdbConstants.Notification.INTERVAL_BETWEEN_RETRIES_MSEC,
                ((Long) jmsEnvironment.get(CmdbConstants.Notification.INTERVAL_BETWEEN_RETRIES_MSEC)).longValue())));
        jmsEnvironment.put(CmdbConstants.Notification.NOTIFICATION_JMS_MAX_QUEUE_SIZE, new Integer(settings.getInt(CmdbConstants.Notification.NOTIFICATION_JMS_MAX_QUEUE_SIZE,
                ((Integer) jmsEnvironment.get(CmdbConstants.Notification.NOTIFICATION_JMS_MAX_QUEUE_SIZE)).intValue())));

        // Flush interval in seconds and delay in milliseconds feed the publisher's timer, not the
        // JMS environment.
        return new JMSPublisherImpl(jmsEnvironment,
                settings.getInt(CmdbConstants.Notification.NOTIFICATION_QUEUE_FLUSH_INTERVAL, CmdbConstants.Notification.NOTIFICATION_QUEUE_FLUSH_INTERVAL_DEFAULT),
                settings.getLong(CmdbConstants.Notification.NOTIFICATION_QUEUE_FLUSH_DELAY, CmdbConstants.Notification.NOTIFICATION_QUEUE_FLUSH_DELAY_DEFAULT));
    }

    private static void putString(JMSEnvironment jmsEnvironment, SettingsReader settings, String key)
    {
        // Writes the setting, or writes the current entry back when the setting is absent.
        jmsEnvironment.put(key, settings.getString(key, (String) jmsEnvironment.get(key)));
    }
}
