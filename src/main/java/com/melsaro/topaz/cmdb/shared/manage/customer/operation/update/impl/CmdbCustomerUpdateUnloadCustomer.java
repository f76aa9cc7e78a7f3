/*
 * Unloads one customer and then removes its quota counts, both through the customer manager. The
 * success message is logged only if both calls return. If unloadCustomer throws, the counts stay
 * in place.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateRemoveCustomerCounts;

public class CmdbCustomerUpdateUnloadCustomer extends AbstractCustomerUpdateOperation {

	public CmdbCustomerUpdateUnloadCustomer(CmdbCustomerID customerID) {
		super(customerID);
	}
	
	public String getOperationName() {
		StringBuffer sb = new StringBuffer();
		sb.append("Cmdb customer update: unload customer with id [");
		sb.append(getCustomerID());
		sb.append("]");

		return sb.toString();
	}

	public void customerUpdateExecute(CustomerManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		// The customer is unloaded before its counts are removed, the reverse of the load
		// sequence, where quotas are added first.
		cmdbCustomerManager.unloadCustomer(getCustomerID());
		QuotaUpdateRemoveCustomerCounts quotaUpdateRemoveCustomerCounts = new QuotaUpdateRemoveCustomerCounts(getCustomerID());
        cmdbCustomerManager.executeOperation(quotaUpdateRemoveCustomerCounts);
		// Reached only when both steps above finish without an exception.
		CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("customer [").append(getCustomerID()).append("] is successfully unloaded !!!").toString());
	}

}
