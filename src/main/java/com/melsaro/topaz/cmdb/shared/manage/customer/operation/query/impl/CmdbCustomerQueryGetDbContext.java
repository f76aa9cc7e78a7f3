/*
 * Answers a query for one customer's data model database context, which is the text form of the
 * context object taken from that customer's data access utility. On the executing side,
 * customerQueryExecute looks up the customer's instance and writes the string into the response
 * under DB_CONTEXT. On the caller side, updateQueryWithResponse reads that same key back into
 * _dbContext, so getDbContext returns a value only after that step has run.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbCustomerNotExistException;

public class CmdbCustomerQueryGetDbContext extends AbstractCustomerQuery {

	/**
	 * Response key shared by customerQueryExecute, which writes it, and updateQueryWithResponse,
	 * which reads it; both must use the same name.
	 */
	private static final String DB_CONTEXT = "DB_CONTEXT";
    private CmdbCustomerID _customerID = null; // the customer that the query works on

	private String _dbContext = null;

	public CmdbCustomerQueryGetDbContext(CmdbCustomerID customerID) {
		setCustomerID(customerID);
	}

	public String getOperationName() {
		return "Cmdb Customer query: get db context";
	}

	public void customerQueryExecute(CustomerQueryManager cmdbCustomerManager,
			CmdbResponse response) throws CmdbException {
		CmdbInstance cmdbInstance = cmdbCustomerManager.getCmdbInstance(getCustomerID());

		// A null instance means the customer is not present in this manager, and the check comes
		// before the instance is used for the lookup below.
		if(cmdbInstance == null ){
			throw new CmdbCustomerNotExistException("Can't get db context, because customer [" + getCustomerID() + "] doesn't exist !!!");
		}
		
		String dbContextAsString = cmdbInstance.getDalUtilDAO().getDataModelDbContext().toString();
		response.addResult(DB_CONTEXT, dbContextAsString);

	}

	public void updateQueryWithResponse(CmdbResponse response) {
		// The cast matches the string that customerQueryExecute stored with toString.
		setDbContext((String) response.getResult(DB_CONTEXT));
	}

	/**
	 * Stays null until updateQueryWithResponse has run.
	 */
	public String getDbContext() {
		return _dbContext;
	}

	private void setDbContext(String cmdbSubsystemEnvironment) {
		this._dbContext = cmdbSubsystemEnvironment;
	}

	private CmdbCustomerID getCustomerID() {
		return _customerID;
	}

	private void setCustomerID(CmdbCustomerID customerID) {
		this._customerID = customerID;
	}
}
