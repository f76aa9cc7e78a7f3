/*
 * Gives code outside the package its only way to build the package-private CmdbCustomerIDsImpl.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.id.impl;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;

public class CmdbCustomerIDsFactory
{
    /**
     * Returns a new, empty set on every call.
     */
    public static CmdbCustomerIDs createCustomerIDs()
    {
        return new CmdbCustomerIDsImpl();
    }
}
