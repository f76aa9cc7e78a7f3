/*
 * Chooses a SettingsLoader from the cmdbSettingsType system property. When the property is unset,
 * it builds a Topaz settings loader: per-customer if a customer ID is given, global otherwise. The
 * value "file" selects a loader for the named conf file, and any other value throws
 * IllegalArgumentException. If creating SettingsTBP or the Topaz loader fails, the failure is
 * logged and a default loader is returned instead of an exception.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

public class SettingsLoaderFactory
{
    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    /**
     * Name of system property that identifies settings loader type.<br>
     * Values of this property can be: <br>
     * 1. null (<code>None</code>) - loads settings using Topaz settings<br>
     * 2. file (<code>File</code>) - loads standard settings using cmdb.conf file<br>
     */
    protected static final String CMDB_SETTINGS_TYPE_PARAMETER = "cmdbSettingsType";
    /**
     * Values of <code>CMDB_SETTINGS_TYPE_PARAMETER</code>
     * that indicates that cmdb.conf settings loader should be used.<br>
     */
    protected static final String FILE_SETTINGS_TYPE = "file";

    public static SettingsLoader createSettingsLoader(CmdbCustomerID customerID)
    {
        return createSettingsLoader(customerID, "cmdb.conf", "cmdb");
    }

    /**
     * In file mode the loader is built from the file name alone, so every customer gets the same
     * conf file.
     */
    public static SettingsLoader createSettingsLoader(CmdbCustomerID customerID, String confFileName, String topazContext)
    {
        // Read on every call, so a change to the property affects loaders created afterwards. The
        // comparison below is case-sensitive, so "File" is rejected as unknown.
        String loaderType = System.getProperty(CMDB_SETTINGS_TYPE_PARAMETER);
		if (loaderType == null)
		{
            try
            {
                SettingsTBP settingsTBP = createSettingsTBP();
                // A null customer ID makes this constructor throw IllegalArgumentException, which
                // the catch turns into a default loader, as it does for a null SettingsTBP or an
                // empty context.
                return new PropertiesCustomerTopazSettingsLoader(customerID, settingsTBP, topazContext);
            }
            catch (Exception ex)
            {
                _infoLogger.error("Failed to create Topaz settings for customer [" + customerID +
                        "]. Default settings loader was created", ex);
                return new PropertiesDefaultSettingsLoader();
            }
		}
		else if (FILE_SETTINGS_TYPE.equals(loaderType))
		{
			return new PropertiesFileSettingsLoader(confFileName);
		}
		else
		{
			throw new IllegalArgumentException("Unknown settings type [" + loaderType +
                    "] that was given by system property [" + CMDB_SETTINGS_TYPE_PARAMETER + ']');
		}
    }

    public static SettingsLoader createSettingsLoader()
    {
        return createSettingsLoader("cmdb.conf", "cmdb");
    }

    /**
     * Mirrors the customer variant but builds a global loader; the two methods share the same
     * property rules and fallback.
     */
    public static SettingsLoader createSettingsLoader(String confFileName, String topazContext)
    {
        String loaderType = System.getProperty(CMDB_SETTINGS_TYPE_PARAMETER);
		if (loaderType == null)
		{
            try
            {
                SettingsTBP settingsTBP = createSettingsTBP();
                return new PropertiesGlobalTopazSettingsLoader(settingsTBP, topazContext);
            }
            catch (Exception ex)
            {
                _infoLogger.error("Failed to create Topaz settings. Default settings loader was created", ex);
                return new PropertiesDefaultSettingsLoader();
            }
		}
		else if (FILE_SETTINGS_TYPE.equals(loaderType))
		{
			return new PropertiesFileSettingsLoader(confFileName);
		}
		else
		{
			throw new IllegalArgumentException("Unknown settings type [" + loaderType +
                    "] that was given by system property [" + CMDB_SETTINGS_TYPE_PARAMETER + ']');
		}
    }

    /**
     * Lets any exception from SettingsFactory.create propagate; each Topaz branch catches it and
     * falls back to the default loader.
     */
    protected static SettingsTBP createSettingsTBP() throws Exception
    {
        SettingsTBP settingsTBP = SettingsFactory.create();
        return settingsTBP;
    }
}
