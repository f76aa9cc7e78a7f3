/*
 * Chooses which QuotaLoader the server uses from one setting and passes the same SettingsReader to
 * whichever loader it builds.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.load.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.quota.load.QuotaLoader;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

public class QuotaLoaderFactory
{
    /**
     * The loader the settings name under quota.loader.name: the system console loader, or by
     * default a loader reading each quota from the given settings under the quota's name.
     */
    public static QuotaLoader createQuotaLoader(SettingsReader settingsReader)
    {
        // With no loader setting, the default name selects the settings loader.
        String loaderName = settingsReader.getString(CmdbConstants.Quota.SettingNames.PARAM_QUOTA_LOADER, CmdbConstants.Quota.LoaderNames.QUOTA_LOADER_SETTINGS_READER);
        // equals is called on the constant, so a null name, like any name but the system console
        // one, falls through to the settings loader.
        if (CmdbConstants.Quota.LoaderNames.QUOTA_LOADER_SYSTEM_CONSOLE.equals(loaderName)) {
            return new SystemConsoleQuotaLoader(settingsReader);
        }
        return new SettingsQuotaLoader(settingsReader);
    }
}
