/*
 * Loads global CMDB settings: getVariables asks SettingsTBP for the context's variables with a
 * null customer ID, and the inherited loadSettingsReader builds the reader. The one-argument
 * constructor uses the context "cmdb".
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.Map;

/**
 * Class that retrieves settings variables using Topaz settings.
 */
class PropertiesGlobalTopazSettingsLoader extends AbstractTopazSettingsLoader implements SettingsLoader
{
	PropertiesGlobalTopazSettingsLoader(SettingsTBP settingsTBP)
	{
        super(settingsTBP);
	}

    PropertiesGlobalTopazSettingsLoader(SettingsTBP settingsTBP, String contextName)
	{
        super(settingsTBP, contextName);
	}

    protected Map getVariables() throws Exception
    {
        SettingsTBP settingsTBP = getSettingsTBP();
        return settingsTBP.getVariables(getContextName(), null);
    }

    protected String getLogMessagePrefix()
    {
        return "Global properties were laoded from Topaz settings.";
    }
}
