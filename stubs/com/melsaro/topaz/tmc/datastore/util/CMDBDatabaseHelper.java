// Replaces the maker's customer database lookup (com.melsaro.topaz.tmc.datastore.util.CMDBDatabaseHelper): a customer's
// application database, as named in the settings replacement.
package com.melsaro.topaz.tmc.datastore.util;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.db.pools.DbContexts;
import com.melsaro.topaz.tmc.bizprocess.databases.AppDbType;

import java.util.HashMap;
import java.util.Map;

/**
 * A customer has a database of its own for an application when it was associated with one while
 * the server runs (setAppDbContextForCustomer), or when the settings context "databases" holds
 * customer.&lt;id&gt;.&lt;db type&gt;.url (e.g. customer.1.CMDB_DB.url), or &lt;db type&gt;.url for all
 * customers; type, user and password sit beside it.
 */
public class CMDBDatabaseHelper
{
    /** "customer id/db type" to the DbContext associated while the server runs */
    private static final Map _associations = new HashMap();

    public static boolean isCustomerAssociatedWithCMDBDatabase(int customerID, AppDbType appDbType)
    {
        return getAssociation(customerID, appDbType) != null || DbContexts.isDefined(appDbType.getName(), new Integer(customerID));
    }

    public static DbContext getAppDbContextForCustomer(int customerID, AppDbType appDbType)
    {
        DbContext associated = getAssociation(customerID, appDbType);
        if (associated != null)
        {
            return associated;
        }
        if (!isCustomerAssociatedWithCMDBDatabase(customerID, appDbType))
        {
            throw new IllegalArgumentException("customer [" + customerID + "] has no " + appDbType + " database in the settings");
        }
        return DbContexts.fromSettings(appDbType.getName(), new Integer(customerID));
    }

    /**
     * Associates the customer with the database of the context for the application, in place of
     * the one the settings name.
     */
    public static void setAppDbContextForCustomer(int customerID, AppDbType appDbType, DbContext dbContext)
    {
        synchronized (_associations)
        {
            _associations.put(customerID + "/" + appDbType.getName(), dbContext);
        }
    }

    private static DbContext getAssociation(int customerID, AppDbType appDbType)
    {
        synchronized (_associations)
        {
            return (DbContext) _associations.get(customerID + "/" + appDbType.getName());
        }
    }
}
