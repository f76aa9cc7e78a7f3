/*
 * Base for coarse-grained admin listeners, joining the shared admin listener base, which sets the
 * admin subsystem, with the coarse-grained admin interface.
 */
package com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.listener;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Exposing double inheritance
 */
public abstract class AbstractCmdbAdminChangeListenerCorseGrained extends AbstractCmdbAdminChangeListener implements
	CmdbAdminListenerCorseGrained
{
    protected AbstractCmdbAdminChangeListenerCorseGrained(CmdbCustomerID customerID)
    {
        super(customerID);
    }

}
