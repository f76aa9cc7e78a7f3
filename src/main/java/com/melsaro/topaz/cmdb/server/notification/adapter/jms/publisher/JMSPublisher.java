package com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

import java.util.Properties;

/**
 * A publisher to JMS
 */
public interface JMSPublisher extends Lifecycle {
	
	/**
	 * Publishes the change to JMS using the given JMS properties
	 * @param change The desired change
	 * @param props The jms properties
	 * @param specificLogInformation Specific log message for this change.
	 * @param logger The logger instance 
	 */
	public void publishChanges(CmdbChanges change, Properties props, String specificLogInformation, Log logger);

	/**
	 * No contract for the returned flag is declared here; each implementation decides what it
	 * reports.
	 */
	public boolean flushQueuedMessages();
}
