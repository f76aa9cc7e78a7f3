/*
 * Publishes TQL definition changes under the PQL_ADMIN subsystem. Its addSpecificJMSInfo adds two
 * string properties, PATTERN_GROUP_ID and PATTERN_NAME, to the JMS properties and appends the same
 * values to the log buffer. Both values come from the first change in the batch.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.AbstractAdminTqlChange;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Properties;

/**
 * Adapter class for TQL definition changes in notify listeners
 */

class TQLDefinitionChangesJMSAdapter extends AbstractTqlJMSPublisherAdapter implements CmdbTqlAdminChangeListenerCorseGrained  {

	private static Log _logger = LogFactory.getEasyLog(TQLDefinitionChangesJMSAdapter.class);


	public TQLDefinitionChangesJMSAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
		super(jmsPublisher, CmdbConstants.Subsystem.PQL_ADMIN, customerID);
	}


	protected CmdbChanges addSpecificJMSInfo(CmdbChanges cmdbChanges, Properties props, StringBuffer specificLogInformation) {
		// A null or empty batch passes through with no properties or log text added.
		if (null != cmdbChanges && 0 != cmdbChanges.size()) {
			ReadOnlyIterator itr =  cmdbChanges.getChangesIterator();
			// Only the first change is read, so if a batch mixes patterns, only the first one's
			// group and name are recorded. The cast throws ClassCastException if that change is
			// not an AbstractAdminTqlChange.
			AbstractAdminTqlChange change = (AbstractAdminTqlChange)itr.next();
			String patternName = change.getPattern().getName();
			String patternGroup = change.getPattern().getGroupId().toString();

			props.setProperty("PATTERN_GROUP_ID", patternGroup);
			props.setProperty("PATTERN_NAME", patternName);
			// For example, group 7 and name hosts append "pattern group: 7 pattern name: hosts"
			// with no leading separator.
			specificLogInformation.append("pattern group: ").append(patternGroup).append(" pattern name: ").append(patternName);
		}

		return cmdbChanges;
	}


	@Override
	protected Log getLogger() {
		return _logger;
	}

}
