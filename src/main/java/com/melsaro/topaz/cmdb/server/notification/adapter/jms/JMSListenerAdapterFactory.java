/*
 * Static factory methods, one for each kind of change listener. Each builds a JMS publishing
 * adapter from the customer ID and JMSPublisher and returns it as a
 * CmdbChangeListenerCorseGrained. This lets callers outside the package get adapters whose classes
 * are package-private. Only the TQL result adapter also needs a SettingsReader.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Adapter factory for changes in notify listeners
 */

public class JMSListenerAdapterFactory {


	/**
	 * Every factory method builds a new adapter on each call; nothing is cached or shared.
	 */
	public static CmdbChangeListenerCorseGrained createTqlDefinitionListenerAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
		return new TQLDefinitionChangesJMSAdapter(customerID, jmsPublisher);
	}


	public static CmdbChangeListenerCorseGrained createTqlResultListenerAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher, SettingsReader settingsReader) {
		AbstractTqlJMSPublisherAdapter jmsPublisherAdapter = new TQLResultChangesJMSAdapter(customerID, jmsPublisher, settingsReader);
		return jmsPublisherAdapter;
	}


	public static CmdbChangeListenerCorseGrained createClassModelListenerAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
		return new ClassModelChangesJMSAdapter(customerID, jmsPublisher);
	}


	public static CmdbChangeListenerCorseGrained createCmdbAdminListenerAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
		return new CmdbAdminChangesJMSAdapter(customerID, jmsPublisher);
	}
	
	
}
