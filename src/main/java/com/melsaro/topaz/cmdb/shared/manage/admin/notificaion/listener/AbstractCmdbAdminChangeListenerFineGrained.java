/*
 * Base for fine-grained admin listeners; subclasses get the admin subsystem and customer id from
 * the shared base and must implement onCmdbCustomerStartedUp.
 */
package com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.listener;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Exposing double inheritance
 */
public abstract class AbstractCmdbAdminChangeListenerFineGrained extends AbstractCmdbAdminChangeListener implements
		CmdbAdminChangeListenerFineGrained
{
	protected AbstractCmdbAdminChangeListenerFineGrained(CmdbCustomerID customerID)
	{
		super(customerID);
	}

}
