package com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.listener;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;

/**
 * Implements the high granularity for registered listeners to changes in Admins.
 * Each change has its own dedicated method to notify the listener.
 */
public interface CmdbAdminChangeListenerFineGrained extends CmdbChangeListenerFineGrained
{
	/**
	 *  When customer is started with all its resources. After this customer should be operational.
	 */
	void onCmdbCustomerStartedUp();

}
