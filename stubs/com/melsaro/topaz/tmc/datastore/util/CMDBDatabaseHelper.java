// Replaces the maker's customer database lookup (com.melsaro.topaz.tmc.datastore.util.CMDBDatabaseHelper): a customer's
// application database, as named in the settings replacement.
package com.melsaro.topaz.tmc.datastore.util;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.db.pools.DbContexts;
import com.melsaro.topaz.tmc.bizprocess.databases.AppDbType;

/**
 * A customer has a database of its own for an application when the settings context "databases"
 * holds customer.&lt;id&gt;.&lt;db type&gt;.url (e.g. customer.1.CMDB_DB.url), or &lt;db type&gt;.url for all
 * customers; type, user and password sit beside it.
 */
public class CMDBDatabaseHelper
{
    public static boolean isCustomerAssociatedWithCMDBDatabase(int customerID, AppDbType appDbType)
    {
        return DbContexts.isDefined(appDbType.getName(), new Integer(customerID));
    }

    public static DbContext getAppDbContextForCustomer(int customerID, AppDbType appDbType)
    {
        if (!isCustomerAssociatedWithCMDBDatabase(customerID, appDbType))
        {
            throw new IllegalArgumentException("customer [" + customerID + "] has no " + appDbType + " database in the settings");
        }
        return DbContexts.fromSettings(appDbType.getName(), new Integer(customerID));
    }
}
