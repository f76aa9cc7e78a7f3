/*
 * Publishes CMDB-admin change notifications through the given JMSPublisher. It configures the
 * shared JMS adapter base with the CMDB_ADMIN subsystem and the customer ID, and adds no extra
 * properties or log text.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.Properties;

/**
 * Adapter class for changes in notify listeners
 *
 */
class CmdbAdminChangesJMSAdapter extends AbstractJMSPublisherAdapter {

	/**
	 * Returned by getLogger, so log output is attributed to this class.
	 */
	private static Log _logger = LogFactory.getEasyLog(CmdbAdminChangesJMSAdapter.class);


	public CmdbAdminChangesJMSAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
		super(jmsPublisher,  CmdbConstants.Subsystem.CMDB_ADMIN, customerID);
	}


	/**
	 * The changes, jmsProps and logMessage all pass through untouched, so nothing specific to CMDB
	 * admin is attached.
	 */
	protected CmdbChanges addSpecificJMSInfo(CmdbChanges cmdbChanges, Properties jmsProps, StringBuffer logMessage) {
	  return cmdbChanges;
	}


	@Override
	protected Log getLogger() {
		return _logger;
	}

}
