/*
 * A Hashtable whose constructors seed the notification settings. The no-argument constructor puts
 * five defaults. The host-name constructor runs it first and then adds a provider URL. All entries
 * are plain put calls, so a later put with the same key replaces the default.
 */
package com.melsaro.topaz.cmdb.client.notification;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

import java.util.Hashtable;

import javax.naming.Context;

/**
 * The JNDI environment of the notification JMS connections, plus the notification entries the
 * JMS adapters read from it (connection factory and topic JNDI names, retries, queue size), all
 * filled with defaults that callers may replace with put. The JNDI initial context factory is not
 * set here: InitialContext takes it from the system properties or the jndi.properties resource.
 */
public class JMSEnvironment extends Hashtable
{
    private static final String DEFAULT_CONNECTION_FACTORY_JNDI_NAME = "ConnectionFactory";

    private static final String DEFAULT_TOPIC_JNDI_NAME = "topic/CMDB_NOTIFICATION";

    private static final Integer DEFAULT_RETRIES_NUMBER = new Integer(3);

    private static final Long DEFAULT_INTERVAL_BETWEEN_RETRIES_MSEC = new Long(5000);

    /**
     * The port the JMS broker listens on when reached by host name.
     */
    private static final int JMS_SERVER_PORT = 61616;

    /**
     * The provider URL comes from the JNDI configuration.
     */
    public JMSEnvironment()
    {
        put(CmdbConstants.Notification.NOTIFICATION_JMS_CONNECTION_FACTORY, DEFAULT_CONNECTION_FACTORY_JNDI_NAME);
        put(CmdbConstants.Notification.NOTIFICATION_TOPIC_JNDI_NAME, DEFAULT_TOPIC_JNDI_NAME);
        // The retry count and the interval are stored as Integer and Long objects, so readers must
        // cast them to those types.
        put(CmdbConstants.Notification.RETRIES_NUMBER, DEFAULT_RETRIES_NUMBER);
        put(CmdbConstants.Notification.INTERVAL_BETWEEN_RETRIES_MSEC, DEFAULT_INTERVAL_BETWEEN_RETRIES_MSEC);
        put(CmdbConstants.Notification.NOTIFICATION_JMS_MAX_QUEUE_SIZE, CmdbConstants.Notification.NOTIFICATION_JMS_MAX_QUEUE_SIZE_DEFAULT);
    }

    /**
     * Connects to the broker on the given host.
     */
    public JMSEnvironment(String jmsServerName)
    {
        // this() runs first, so all the defaults are in place before the provider URL is added.
        this();
        put(Context.PROVIDER_URL, new StringBuffer().append("tcp://").append(jmsServerName).append(":").append(JMS_SERVER_PORT).toString());
    }
}
