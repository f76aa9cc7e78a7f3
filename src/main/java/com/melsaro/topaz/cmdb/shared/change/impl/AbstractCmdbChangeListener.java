/*
 * Base listener that ties a subsystem and a customer to a newly generated ID at construction, and
 * also passes the customer to AbstractOperationExecutor. The private setters set the three values
 * once and nothing changes them afterwards, so getID, getSubsystem and getCustomerID stay fixed
 * for the listener's life. startUp and shutdown do no more than write a debug line.
 */
package com.melsaro.topaz.cmdb.shared.change.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.change.id.impl.ChangeListenerIDFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;

/**
 * Base of the change listeners: a listener of one subsystem for one customer, with an ID of its
 * own. Operations it executes run in its customer's context.
 */
public abstract class AbstractCmdbChangeListener extends AbstractOperationExecutor implements CmdbChangeListener
{
    private static Log _logger = LogFactory.getEasyLog(AbstractCmdbChangeListener.class);

    private CmdbConstants.Subsystem _subsystem;
    private CmdbCustomerID _customerID;
    private ChangeListenerID _id;

    protected AbstractCmdbChangeListener(CmdbConstants.Subsystem subsystem, CmdbCustomerID customerID)
    {
        // Java requires the superclass to be built first; the null checks on subsystem and
        // customer run afterwards, in the setters.
        super(customerID);
        setSubsystem(subsystem);
        setCustomerID(customerID);
        // Every listener instance gets a new ID, so two listeners of the same subsystem and
        // customer can still be told apart.
        setID(ChangeListenerIDFactory.create());
    }

    public void startUp()
    {
        // The guard skips building the message string when debug logging is off.
        if (_logger.isDebugEnabled())
        {
            _logger.debug("Listener " + getClass().getName() + " [" + getID() + "] of " + getSubsystem() + " started up for customer " + getCustomerID());
        }
    }

    public void shutdown()
    {
        if (_logger.isDebugEnabled())
        {
            _logger.debug("Listener " + getClass().getName() + " [" + getID() + "] of " + getSubsystem() + " shut down for customer " + getCustomerID());
        }
    }

    public ChangeListenerID getID()
    {
        return _id;
    }

    private void setID(ChangeListenerID id)
    {
        _id = id;
    }

    public CmdbConstants.Subsystem getSubsystem()
    {
        return _subsystem;
    }

    private void setSubsystem(CmdbConstants.Subsystem subsystem)
    {
        // Fails at construction, so getSubsystem never returns null once the listener exists.
        if (subsystem == null)
        {
            throw new IllegalArgumentException("subsystem was null");
        }
        _subsystem = subsystem;
    }

    public CmdbCustomerID getCustomerID()
    {
        return _customerID;
    }

    private void setCustomerID(CmdbCustomerID customerID)
    {
        if (customerID == null)
        {
            throw new IllegalArgumentException("customerID was null");
        }
        _customerID = customerID;
    }

    public String toString()
    {
        // Gives the class name, the ID in brackets and the subsystem, but not the customer.
        return new StringBuffer().append(getClass().getName()).append(" [").append(getID()).append("] ").append(getSubsystem()).toString();
    }
}
