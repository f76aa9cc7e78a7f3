/*
 * Publishes CMDB change sets over JMS on top of AbstractJMSPublisher. publishChanges wraps each
 * set in a PublishChanges command, whose getMessageToSend builds the message when the base class
 * runs it; startUp adds a daemon timer that keeps flushing the queue, and shutdown cancels that
 * timer before the base shutdown.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.notification.service.remote.AbstractJMSPublisher;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Publishes each set of changes as an object message (a JMSChangesMessage) with the given
 * properties as string properties. Messages that could not be published wait in the queue of the
 * publisher; besides the flush before each publish, a timer flushes them every flush interval
 * (seconds) after the flush delay (milliseconds) from start up.
 */
class JMSPublisherImpl extends AbstractJMSPublisher implements JMSPublisher
{
    /**
     * Class-wide log of the publisher; each command carries the log of the adapter that sent it.
     */
    private static Log _logger = LogFactory.getEasyLog(JMSPublisherImpl.class);

    /**
     * Seconds, turned into milliseconds when the timer is scheduled.
     */
    private int _flushIntervalInSec;
    private long _flushDelay;
    /**
     * Null before startUp and after shutdown.
     */
    private Timer _flushTimer;

    JMSPublisherImpl(JMSEnvironment jmsEnvironment, int flushIntervalInSec, long flushDelay)
    {
        super(jmsEnvironment, "CMDB notification publisher");
        setFlushIntervalInSec(flushIntervalInSec);
        setFlushDelay(flushDelay);
    }

    public void startUp()
    {
        // The base starts up first, so the timer never flushes a publisher that is not yet
        // started.
        super.startUp();
        setFlushTimer(new Timer("CMDB notification publisher flush", true));
        // First flush after the delay, then every interval times 1000 ms; for example, interval 30
        // and delay 5000 flush at 5 s, 35 s and 65 s. The long multiply avoids int overflow, and
        // schedule throws when the interval is zero or less.
        getFlushTimer().schedule(new TimerTask() {
            public void run()
            {
                flushQueuedMessages();
            }
        }, getFlushDelay(), getFlushIntervalInSec() * 1000L);
    }

    public void shutdown()
    {
        // The null check lets shutdown run before startUp, or twice.
        if (getFlushTimer() != null) {
            getFlushTimer().cancel();
            setFlushTimer(null);
        }
        super.shutdown();
    }

    public void publishChanges(CmdbChanges change, Properties props, String specificLogInformation, Log logger)
    {
        // The message is built when the base class runs the command, through getMessageToSend.
        executePublishCommand(new PublishChanges(change, props, specificLogInformation, logger));
    }

    /**
     * @return true when no message is left waiting
     */
    public boolean flushQueuedMessages()
    {
        // Called by the timer thread as well as by callers.
        return performMessagesQueueFlush();
    }

    protected Log getConcreteLogger()
    {
        return _logger;
    }

    private int getFlushIntervalInSec()
    {
        return _flushIntervalInSec;
    }

    private void setFlushIntervalInSec(int flushIntervalInSec)
    {
        _flushIntervalInSec = flushIntervalInSec;
    }

    private long getFlushDelay()
    {
        return _flushDelay;
    }

    private void setFlushDelay(long flushDelay)
    {
        _flushDelay = flushDelay;
    }

    private Timer getFlushTimer()
    {
        return _flushTimer;
    }

    private void setFlushTimer(Timer flushTimer)
    {
        _flushTimer = flushTimer;
    }

    /**
     * One publish of one change set, holding what the message and the log need until the base
     * class asks for them.
     */
    private class PublishChanges extends AbstractPublishChanges
    {
        private CmdbChanges _changes;
        private Properties _props;
        private String _logInformation;
        private Log _logger;

        PublishChanges(CmdbChanges changes, Properties props, String logInformation, Log logger)
        {
            _changes = changes;
            _props = props;
            _logInformation = logInformation;
            _logger = logger;
        }

        protected Message getMessageToSend() throws JMSException
        {
            ObjectMessage message = getSession().createObjectMessage();
            // Each entry, including any Properties defaults, becomes a string property.
            for (Enumeration names = _props.propertyNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                message.setStringProperty(name, _props.getProperty(name));
            }
            // The body is the JMSChangesMessageImpl wrapper, set after the properties.
            message.setObject(new JMSChangesMessageImpl(_changes));
            return message;
        }

        public String getLogMessage()
        {
            // For example, the text customer: 7 subsystem: X with 4 changes logs as customer: 7
            // subsystem: X number of changes: 4.
            return new StringBuffer().append(_logInformation).append(" number of changes: ").append(_changes.size()).toString();
        }

        public Log getLogger()
        {
            return _logger;
        }
    }
}
