/*
 * Fixes the subsystem of every history listener to HISTORY, leaving the customer to the caller and
 * all six callbacks to subclasses.
 */
package com.melsaro.topaz.cmdb.history.shared.change.manage.impl;

import com.melsaro.topaz.cmdb.history.shared.change.manage.HistoryChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Base of the fine grained listeners to history changes: bound to the HISTORY subsystem, so
 * changes published for that subsystem and customer reach it.
 */
public abstract class AbstractHistoryChangeListenerFineGrained extends AbstractCmdbChangeListener implements HistoryChangeListenerFineGrained
{
    protected AbstractHistoryChangeListenerFineGrained(CmdbCustomerID customerID)
    {
        // HISTORY is the subsystem for which HistoryUpdateManagerImpl's listener publishes its
        // change sets.
        super(CmdbConstants.Subsystem.HISTORY, customerID);
    }
}
