/*
 * Turns a key/value map supplied by a subclass into a SettingsReader. The constructor requires a
 * non-null SettingsTBP and a non-empty context name, "cmdb" by default, which subclasses pass to
 * SettingsTBP in getVariables to choose the variables. getLogMessagePrefix supplies the text for
 * the load summary. In loadSettingsReader, a null map or an exception from getVariables or from
 * building the reader is logged and answered with the default reader.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Abstract class that retrieves settings variables using Topaz settings.
 */
abstract class AbstractTopazSettingsLoader
{
    private String _contextName;
	private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
	static Class loaderClass;
	/**
	 * The logger is created for the class that classForName resolves, and the lazily filled
	 * loaderClass field caches that Class.
	 */
	private static Log _logger = LogFactory.getEasyLog((loaderClass==null)?(loaderClass=classForName("com.melsaro.topaz.cmdb.server.base.cfg.impl.AbstractTopazSettingsLoader")):loaderClass);
	private SettingsTBP _settingsTBP;

	AbstractTopazSettingsLoader(SettingsTBP settingsTBP)
	{
		this(settingsTBP, "cmdb");
	}

    protected AbstractTopazSettingsLoader(SettingsTBP settingsTBP, String contextName)
    {
        setSettingsTBP(settingsTBP);
        setContextName(contextName);
    }

    protected String getContextName()
    {
        return _contextName;
    }

    private void setContextName(String contextName)
    {
        // Rejects both null and "" so that subclasses can always hand a usable context name to
        // SettingsTBP.
        if ((contextName == null) || (contextName.length() == 0))
        {
            throw new IllegalArgumentException("context name is null or empty !!!");
        }

        _contextName = contextName;
    }

    protected abstract Map getVariables() throws Exception;

    protected abstract String getLogMessagePrefix();

	/**
	 * Copies every entry into a new Properties object and builds the reader from it. A null map is
	 * logged and yields the default reader.
	 */
	public SettingsReader loadSettingsReader()
	{

		// load all properties
		Properties newProperties = new Properties();
		try
		{
			// For CUSTOMER['context_name', customerID] use getVariables(context_name, customerID)
			// For GLOBAL['context_name', null]
			Map map = getVariables();
			if (map != null)
			{
				Set set = map.keySet();
				Iterator iter = set.iterator();
				String key, value;
				while (iter.hasNext())
				{
					key = (String) iter.next();
					// Keys and values are cast to String. A non-String entry throws
					// ClassCastException, which the catch below turns into the default reader.
					value = (String) map.get(key);
					// Properties, being a Hashtable, rejects null values, so a null must be
					// replaced before setProperty.
					value = (value == null) ? "" : value;   // to set property even with empty value

					newProperties.setProperty(key, value);
					if (_logger.isDebugEnabled())
					{
						_logger.debug("key: " + key + ", value: " + value);
					}
				}
				// The count logged is the number of keys, including any that were stored with an
				// empty value.
				_infoLogger.info(getLogMessagePrefix() + ' ' + set.size() +" properties were loaded");

				return CmdbSettingsFactory.createSettings(newProperties, "Topaz settings", true);
			}
			else
			{
				_infoLogger.error("Retrieved null " + getContextName() + " settings reader. Default settings reader was created");
			}
		}
		catch (Exception ex)
		{
			_infoLogger.error("Failed to retrieve " + getContextName() + " settings reader. Default settings reader was created",ex);
		}

		return CmdbSettingsFactory.createDefaultSettingsReader();
	}

    protected SettingsTBP getSettingsTBP() 
    {
        return _settingsTBP;
    }

    private void setSettingsTBP(SettingsTBP settingsTBP)
    {
        if (settingsTBP == null)
        {
            throw new IllegalArgumentException("SettingsTBP can't be null");
        }

        _settingsTBP = settingsTBP;
    }

    /**
     * Converts the checked ClassNotFoundException into an Error so the method can be called from a
     * static field initializer, which cannot throw checked exceptions.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
