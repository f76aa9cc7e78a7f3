/*
 * Shares one constructor for the TQL adapters and adds no behaviour; the subclasses supply
 * addSpecificJMSInfo and getLogger.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Base of the adapters that publish TQL changes (pattern definitions and pattern results).
 */
public abstract class AbstractTqlJMSPublisherAdapter extends AbstractJMSPublisherAdapter
{
    /**
     * Passes the publisher, subsystem and customer straight to the base, which rejects a null
     * publisher.
     */
    protected AbstractTqlJMSPublisherAdapter(JMSPublisher jmsPublisher, CmdbConstants.Subsystem subsystem, CmdbCustomerID customerID)
    {
        super(jmsPublisher, subsystem, customerID);
    }
}
