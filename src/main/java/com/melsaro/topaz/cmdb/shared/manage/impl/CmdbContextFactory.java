/*
 * Static factory that builds CmdbContextImpl instances from a user ID and a caller application
 * name, either for a given customer, with no customer ID, or for the global customer ID constant.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public class CmdbContextFactory {

	public CmdbContextFactory() {}

	public static CmdbContext createCmdbContext(CmdbCustomerID customerID, int userID, String callerApplicationName) {
		return new CmdbContextImpl(customerID, userID, callerApplicationName);
	}

	public static CmdbContext createCmdbContext(int userID, String callerApplicationName) {
		// Unlike the other two methods, this passes no customer ID.
		return new CmdbContextImpl(userID, callerApplicationName);
	}

    public static CmdbContext createGlobalCmdbContext(int userID, String callerApplicationName) {
		// Same as the three-argument form, with the customer fixed to the global ID constant.
		return new CmdbContextImpl(CmdbConstants.Customer.Global.ID, userID, callerApplicationName);
	}

}
