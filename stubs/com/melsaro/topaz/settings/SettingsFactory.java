// Replaces the maker's settings factory (com.melsaro.topaz.settings.SettingsFactory): creates the properties-file settings service.
package com.melsaro.topaz.settings;

public class SettingsFactory
{
    public static SettingsTBP create()
    {
        return new SettingsTBP();
    }
}
