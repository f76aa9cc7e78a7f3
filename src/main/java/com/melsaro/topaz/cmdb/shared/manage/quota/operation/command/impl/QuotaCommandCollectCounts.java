/*
 * Collects quota counts for every loaded customer and submits them as one update. It first runs a
 * loaded-customer-IDs query through the manager. It then asks each count handler registered on the
 * manager to count for those IDs, appending the lists in handler order. Finally it executes a
 * QuotaUpdateSetNewCounts built from the combined list through the same manager.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCollectCountsManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryGetLoadedCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.QuotaCountHandler;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateSetNewCounts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuotaCommandCollectCounts extends AbstractQuotaCommandOperation {

	public String getOperationName() {
		return "quota command: collect counts";
	}

	public void quotaCommandExecute(QuotaCollectCountsManager quotaCollectManager, CmdbResponse response) {
		List countHandlers = quotaCollectManager.getCountHandlers();
		CmdbCustomerIDs cmdbCustomerIDs = getLoadedCustomerIDs(quotaCollectManager);

		// The capacity is only a sizing hint: 3 customers and 2 handlers reserve 6 slots, and the
		// list still grows if the handlers return more.
		List allCountDatas = new ArrayList(cmdbCustomerIDs.size() * countHandlers.size());

		for (Iterator itr = countHandlers.iterator(); itr.hasNext();) {
			QuotaCountHandler quotaCountHandler = (QuotaCountHandler)itr.next();
			List countDatas = quotaCountHandler.handle(cmdbCustomerIDs);
			allCountDatas.addAll(countDatas);
		}

		QuotaUpdateSetNewCounts quotaUpdateSetNewCounts = new QuotaUpdateSetNewCounts(allCountDatas);
		quotaCollectManager.executeOperation(quotaUpdateSetNewCounts);
	}

	/**
	 * The IDs are read from the query object after executeOperation returns, so the query must be
	 * executed before getCustomerIDs is called.
	 */
	private CmdbCustomerIDs getLoadedCustomerIDs(OperationExecutor operationExecutor) {
		CmdbCustomerQueryGetLoadedCustomerIDs getLoadedCustomerIDs = new CmdbCustomerQueryGetLoadedCustomerIDs();
		operationExecutor.executeOperation(getLoadedCustomerIDs);

		return getLoadedCustomerIDs.getCustomerIDs();
	}
}
