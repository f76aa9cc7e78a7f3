/*
 * Holds the server-wide objects handed to every task and manager. The constructor fixes the
 * settings reader and the JMS publisher through private setters, while the response queue is left
 * null and attached later through its public setter.
 */
package com.melsaro.topaz.cmdb.server.manage.environment;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;

/**
 * What the server's tasks and managers share: the global settings, the JMS publisher of the change
 * notifications, and the queue every task puts its responses into.
 */
public class GlobalEnvironment
{
    private SettingsReader _settingsReader;
    private JMSPublisher _jmsPublisher;
    private BlockingQueue _responseQueue;

    public GlobalEnvironment(SettingsReader settingsReader, JMSPublisher jmsPublisher)
    {
        setSettingsReader(settingsReader);
        setJmsPublisher(jmsPublisher);
    }

    public SettingsReader getSettingsReader()
    {
        return _settingsReader;
    }

    private void setSettingsReader(SettingsReader settingsReader)
    {
        _settingsReader = settingsReader;
    }

    public JMSPublisher getJmsPublisher()
    {
        return _jmsPublisher;
    }

    private void setJmsPublisher(JMSPublisher jmsPublisher)
    {
        _jmsPublisher = jmsPublisher;
    }

    /**
     * The queue the request tasks put their responses into; null until the server sets it, and a
     * task built before that fails.
     */
    public BlockingQueue getResponseQueue()
    {
        return _responseQueue;
    }

    /**
     * The only field that can change after construction; it must be called before any task that
     * reads the response queue is built.
     */
    public void setResponseQueue(BlockingQueue responseQueue)
    {
        _responseQueue = responseQueue;
    }
}
