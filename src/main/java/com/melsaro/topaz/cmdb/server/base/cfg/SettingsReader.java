/*
 * Typed lookup of named settings in which the caller always supplies the fallback, so a missing or
 * malformed entry never stops whoever reads the settings.
 */
package com.melsaro.topaz.cmdb.server.base.cfg;

/**
 * Read access to CMDB settings. Each getter returns the given default when the setting is missing
 * or its value does not parse as the asked type.
 */
public interface SettingsReader
{
    public int getInt(String paramName, int defaultValue);

    public long getLong(String paramName, long defaultValue);

    /**
     * How a present value maps to true or false is up to the implementation.
     */
    public boolean getBoolean(String paramName, boolean defaultValue);

    public String getString(String paramName, String defaultValue);

    /**
     * The folder the product is installed in (system property topaz.home, else the
     * working folder).
     */
    public String getTopazHome();
}
