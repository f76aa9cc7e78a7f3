// Replaces the maker's management configuration utility (com.melsaro.infra.config.legacy.utils.TMCUtils): the
// management database context, read from the settings replacement.
package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.db.pools.DbContexts;

public class TMCUtils
{
    private static final String MANAGEMENT_DB = "management";

    /**
     * Built from the settings context "databases", keys management.type, management.url,
     * management.user and management.password (each may also come from the system property
     * "databases.&lt;key&gt;"). Without settings it is an in-memory H2 database in Oracle mode.
     */
    public static DbContext getManagementContext()
    {
        return DbContexts.fromSettings(MANAGEMENT_DB, null);
    }
}
