/*
 * Sets one named quota for one customer through the QuotaManager and then records the change. The
 * parent class keeps the quota name and value, and this class adds the customer ID. Execution
 * applies the change first and logs only afterward, so a CmdbException from the manager skips both
 * log entries.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public class QuotaUpdateChangeCustomerQuota extends AbstractQuotaUpdateAddQuotaInfo {
    private static Log _logger = LogFactory.getEasyLog(QuotaUpdateChangeCustomerQuota.class);
	private CmdbCustomerID _customerID;

	public QuotaUpdateChangeCustomerQuota(CmdbCustomerID customerID, String customerQuotaName, int quota) {
		super(customerQuotaName, quota);
		setCustomerID(customerID);
	}

	public String getOperationName() {
		return "quota update: change customer quota";
	}

	public void quotaUpdateExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException {
		quotaManager.changeCustomerQuota(getCustomerID(), getQuotaName(), getQuota());

        // The same text goes to the class logger and to the shared CMDB info log.
        String logMessage = new StringBuffer().append("quota is changed for customer [").append(getCustomerID()).append("] , quota name [").append(getQuotaName()).append("] , quota : ").append(getQuota()).toString();
        _logger.info(logMessage);
        CmdbLogFactory.getCMDBInfoLog().info(logMessage);
	}

	private CmdbCustomerID getCustomerID() {
		return _customerID;
	}

	private void setCustomerID(CmdbCustomerID customerID) {
		_customerID = customerID;
	}

}
