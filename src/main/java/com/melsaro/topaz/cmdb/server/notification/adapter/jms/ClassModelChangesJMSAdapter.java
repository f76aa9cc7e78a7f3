/*
 * Publishes class-model change notifications through the given JMSPublisher. It configures the
 * shared JMS adapter base with the CLASS_MODEL subsystem and the customer ID, and adds no message
 * properties or log text of its own.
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
class ClassModelChangesJMSAdapter extends AbstractJMSPublisherAdapter {

	/**
	 * Returned by getLogger, so log output is attributed to this class.
	 */
	private static Log _logger = LogFactory.getEasyLog(ClassModelChangesJMSAdapter.class);


	public ClassModelChangesJMSAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
		super(jmsPublisher,  CmdbConstants.Subsystem.CLASS_MODEL, customerID);
	}


	/**
	 * Returns the changes unchanged and leaves jmsProps and logMessage untouched, so nothing
	 * specific to the class model is added.
	 */
	protected CmdbChanges addSpecificJMSInfo(CmdbChanges cmdbChanges, Properties jmsProps, StringBuffer logMessage) {
	  return cmdbChanges;
	}


	@Override
	protected Log getLogger() {
		return _logger;
	}

}
