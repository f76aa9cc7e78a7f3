/*
 * Turns each change set a coarse grained listener receives into one JMS publish. onChanges builds
 * the common properties and log prefix, lets the subclass's addSpecificJMSInfo extend both and
 * choose the changes to send, then hands all of it, with the subclass logger, to the JMSPublisher.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.Properties;

/**
 * A coarse grained listener of one subsystem of one customer that publishes the changes it gets
 * to the notification topic. Every message carries the customer ID and the subsystem name as JMS
 * properties (the selectors of the subscribers filter on them); each adapter adds its own
 * properties and log text, and may replace the changes sent.
 */
public abstract class AbstractJMSPublisherAdapter extends AbstractCmdbChangeListener implements CmdbChangeListenerCorseGrained
{
    private JMSPublisher _jmsPublisher;

    protected AbstractJMSPublisherAdapter(JMSPublisher jmsPublisher, CmdbConstants.Subsystem subsystem, CmdbCustomerID customerID)
    {
        super(subsystem, customerID);
        setJmsPublisher(jmsPublisher);
    }

    public void onChanges(CmdbChanges changes)
    {
        // A new Properties object per call, so properties added for one set never carry over to
        // the next.
        Properties jmsProps = new Properties();
        jmsProps.setProperty(CmdbConstants.Notification.JMSPropertyNames.CUSTOMER_ID, String.valueOf(getCustomerID().getID()));
        jmsProps.setProperty(CmdbConstants.Notification.JMSPropertyNames.SUBSYSTEM_NAME, getSubsystem().toString());
        // Builds a prefix such as customer: 7 subsystem: X plus a trailing space, ready for the
        // subclass to append to.
        StringBuffer logMessage = new StringBuffer().append("customer: ").append(getCustomerID().getID())
                .append(" subsystem: ").append(getSubsystem()).append(' ');
        // Must run before the publish, since it may still add properties and log text; its return
        // value, not the received set, is what gets sent.
        CmdbChanges changesToPublish = addSpecificJMSInfo(changes, jmsProps, logMessage);
        getJmsPublisher().publishChanges(changesToPublish, jmsProps, logMessage.toString(), getLogger());
    }

    /**
     * Adds the adapter's own JMS properties and log text.
     *
     * @return the changes to publish
     */
    protected abstract CmdbChanges addSpecificJMSInfo(CmdbChanges cmdbChanges, Properties jmsProps, StringBuffer logMessage);

    /**
     * Passed with every publish, so each send is logged through the adapter's own log.
     */
    protected abstract Log getLogger();

    private JMSPublisher getJmsPublisher()
    {
        return _jmsPublisher;
    }

    private void setJmsPublisher(JMSPublisher jmsPublisher)
    {
        // Checked once here so onChanges never meets a null publisher.
        if (jmsPublisher == null) {
            throw new IllegalArgumentException("jms publisher is null");
        }
        _jmsPublisher = jmsPublisher;
    }
}
