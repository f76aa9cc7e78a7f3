/*
 * Loads one customer and sets up its quota tracking, with the steps in a fixed order. If the
 * customer is already loaded, it logs a warning and stops. Otherwise it registers each count
 * handler's quota value for the customer, asks the customer manager to load the customer with the
 * given configuration, and then runs a count collection. Last, it publishes a customer-started
 * change to the admin subsystem and logs the startup time. The customer manager serves as the
 * executor for the quota operations, but the publish step uses a separate executor built for the
 * customer ID.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.quota.load.QuotaLoader;
import com.melsaro.topaz.cmdb.server.manage.quota.load.impl.QuotaLoaderFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.change.CmdbAdminChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.QuotaCountHandler;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl.CountHandlerFactory;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.command.impl.QuotaCommandCollectCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateAddCustomerQuotaInfo;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.util.Stopper;

import java.util.Iterator;
import java.util.List;

public class CmdbCustomerUpdateLoadCustomer extends AbstractCustomerUpdateOperation {


	private static Log _infoLogger = null;
	/**
	 * Configuration passed to loadCustomer, and set once in the constructor.
	 */
	CustomerConfig _customerConfig;

	static{
		_infoLogger = CmdbLogFactory.getCMDBInfoLog();
	}
	
	public CmdbCustomerUpdateLoadCustomer(CmdbCustomerID customerID) {
		// With no configuration given, the customer loads with a default CustomerConfig.
		this(customerID, new CustomerConfig());
	}
	
	
	public CmdbCustomerUpdateLoadCustomer(CmdbCustomerID customerID,CustomerConfig config) {
		super(customerID);
		setCustomerConfig(config);
	}
	
	

	public String getOperationName() {
		StringBuffer sb = new StringBuffer();
		sb.append("Cmdb customer update: load customer with id [");
		sb.append(getCustomerID());
		sb.append("]");
		
		return sb.toString();
	}

	public void customerUpdateExecute(CustomerManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		
		// Loading a loaded customer again is not an error: it only warns and returns, so nothing
		// is added to the response.
		if (isCustomerLoaded(cmdbCustomerManager) ){
			_infoLogger.warn(new StringBuffer().append("trying to load customer id [ ").append(getCustomerID()).append(" ] that is already loaded !!!").toString());
			return;
		}

		
		_infoLogger.info("");
		_infoLogger.info("**********************************************************");
		_infoLogger.info(new StringBuffer().append("load customer operation: starting to load customer ").append(getCustomerID()).append(" ").toString());
		_infoLogger.info("**********************************************************"+'\n');
		
		// Started before the quota and load steps, so the logged time covers all four steps,
		// including publishing.
		Stopper stopper = new Stopper().start();
		
		// Quota values are registered before the customer is loaded, while counts are collected
		// only after loadCustomer returns. A failure in any step throws out of this method before
		// the success log, and earlier steps are not undone.
		addCustomerQuotas(cmdbCustomerManager);
		cmdbCustomerManager.loadCustomer(getCustomerID(),getCustomerConfig());
		updateNewCounters(cmdbCustomerManager);
		publishCustomerLoadedMessage(getCustomerID());
		_infoLogger.info("******************************************************************************************");
		// Integer division of the elapsed time by 1000 truncates, so 12345 gives 12.
		_infoLogger.info(new StringBuffer().append("load customer operation: customer ").append(getCustomerID()).append(" is started up successfully (start up time - ").append(stopper.elapsedTime() / 1000l).append("[sec])").toString());
		_infoLogger.info("******************************************************************************************");
		

	}


	private void publishCustomerLoadedMessage(CmdbCustomerID customerID) {
        CmdbChange customerLoadedChange = CmdbAdminChangeFactory.createCustomerStartedChange();
        DeploymentCommandPublishChanges publishChanges = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.CMDB_ADMIN, customerLoadedChange);
        // Empty anonymous subclass of AbstractOperationExecutor, bound to this customer ID, so the
        // publish runs in that customer's scope rather than through the customer manager.
        OperationExecutor operationExecutor = new AbstractOperationExecutor(customerID){};
        operationExecutor.executeOperation(publishChanges);
    }


    private void addCustomerQuotas(OperationExecutor operationExecutor) {
		// Quota values come from the customer's own settings, and one value is looked up for each
		// registered count handler.
		SettingsReader settingsReader = SettingsLoaderFactory.createSettingsLoader(getCustomerID()).loadSettingsReader();
		QuotaLoader quotaLoader = QuotaLoaderFactory.createQuotaLoader(settingsReader);
        List countHandlers = CountHandlerFactory.getCountHandlers();
        for (Iterator itr = countHandlers.iterator(); itr.hasNext();) {
            QuotaCountHandler quotaCountHandler = (QuotaCountHandler) itr.next();
			String customerQuotaName = quotaCountHandler.getCustomerQuotaName();
			// Each handler's quota name is resolved to an int and sent as its own update
			// operation, so N handlers produce N separate executions.
			int customerQuota = quotaLoader.getQuotaValue(customerQuotaName);
            QuotaUpdateAddCustomerQuotaInfo quotaUpdateAddCustomerQuotaInfo = new QuotaUpdateAddCustomerQuotaInfo(getCustomerID(),customerQuotaName,customerQuota);
            operationExecutor.executeOperation(quotaUpdateAddCustomerQuotaInfo);
        }
    }

	private void updateNewCounters(OperationExecutor operationExecutor) {
        QuotaCommandCollectCounts quotaCommandCollectCounts = new QuotaCommandCollectCounts();
        operationExecutor.executeOperation(quotaCommandCollectCounts);
    }

	private boolean isCustomerLoaded(CustomerManager cmdbCustomerManager ) {
		CmdbCustomerQueryIsCustomerLoaded isCustomerLoaded = new CmdbCustomerQueryIsCustomerLoaded(getCustomerID());
		try {
			// Runs the query through the manager, which fills in the result that isCustomerLoaded
			// reads below.
			cmdbCustomerManager.executeOperation(isCustomerLoaded);
		} catch (CmdbResponseException e) { //unexpected behavior
			// A CmdbResponseException counts as "not loaded", so the load goes ahead. Other
			// exceptions are not caught here and propagate.
			return false;
		}
		
		return isCustomerLoaded.isCustomerLoaded();

	}

	
	private CustomerConfig getCustomerConfig() {
		return _customerConfig;
	}


	private void setCustomerConfig(CustomerConfig config) {
		_customerConfig = config;
	}

	
	

}
