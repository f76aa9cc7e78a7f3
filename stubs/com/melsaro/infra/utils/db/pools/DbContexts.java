// Part of the replacement of the maker's DB pools: builds DbContexts from the settings replacement (no type of its own is replaced).
package com.melsaro.infra.utils.db.pools;

import com.melsaro.topaz.settings.SettingsFactory;

import java.util.Map;

public class DbContexts
{
    public static final String DATABASES_CONTEXT = "databases";

    /**
     * Reads &lt;name&gt;.type, &lt;name&gt;.url, &lt;name&gt;.user and &lt;name&gt;.password from the settings context
     * "databases" (for the given customer, or the global values when customerID is null). The
     * defaults are Oracle, an in-memory H2 database called cmdb_&lt;name&gt;, user "sa" and an empty
     * password.
     */
    public static DbContext fromSettings(String name, Integer customerID)
    {
        Map settings = SettingsFactory.create().getVariables(DATABASES_CONTEXT, customerID);
        String type = get(settings, name + ".type", DBType.ORACLE.getName());
        String url = get(settings, name + ".url", DbContext.inMemoryUrl("cmdb_" + name));
        String user = get(settings, name + ".user", "sa");
        String password = get(settings, name + ".password", "");
        return new DbContext(DBType.getDbTypeByName(type), url, user, password);
    }

    /**
     * @return true if the settings context "databases" names a URL for &lt;name&gt; for this customer
     */
    public static boolean isDefined(String name, Integer customerID)
    {
        Map settings = SettingsFactory.create().getVariables(DATABASES_CONTEXT, customerID);
        return settings.get(name + ".url") != null;
    }

    private static String get(Map settings, String key, String defaultValue)
    {
        String value = (String) settings.get(key);
        return (value == null || value.length() == 0) ? defaultValue : value;
    }
}
