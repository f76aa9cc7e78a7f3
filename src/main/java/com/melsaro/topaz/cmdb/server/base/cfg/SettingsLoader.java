package com.melsaro.topaz.cmdb.server.base.cfg;

/**
 * Loads the settings of the CMDB (global or of one customer) from where they are kept.
 */
public interface SettingsLoader
{
    /**
     * Never returns null: when the settings can't be read, a reader of the default settings is
     * returned, so every caller's own default applies.
     */
    public SettingsReader loadSettingsReader();
}
