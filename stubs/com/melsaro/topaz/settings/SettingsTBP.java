// Replaces the maker's settings service (com.melsaro.topaz.settings.SettingsTBP): settings read from properties files.
package com.melsaro.topaz.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The settings of a context live in the properties file "&lt;context&gt;.properties", taken from the
 * folder named by the system property "topaz.settings.dir", or else from the class path folder
 * "topaz-settings". A missing file means the context has no settings. A key "customer.&lt;id&gt;.&lt;key&gt;"
 * gives the value of &lt;key&gt; for that customer only. A system property "&lt;context&gt;.&lt;key&gt;" overrides the
 * file for every customer.
 */
public class SettingsTBP
{
    public static final String SETTINGS_DIR_PROPERTY = "topaz.settings.dir";
    private static final String CLASSPATH_FOLDER = "topaz-settings/";
    private static final String CUSTOMER_PREFIX = "customer.";

    SettingsTBP()
    {
    }

    /**
     * @param contextName the settings context, e.g. "cmdb"
     * @param customerID  the customer whose values are wanted, or null for the global values
     * @return key to value map of the context; empty when the context has no settings
     */
    public Map getVariables(String contextName, Integer customerID)
    {
        Properties properties = loadContext(contextName);
        Map variables = new HashMap();
        String customerPrefix = customerID == null ? null : CUSTOMER_PREFIX + customerID + ".";
        Map customerVariables = new HashMap();

        for (Iterator iter = properties.keySet().iterator(); iter.hasNext();)
        {
            String key = (String) iter.next();
            if (key.startsWith(CUSTOMER_PREFIX))
            {
                if (customerPrefix != null && key.startsWith(customerPrefix))
                {
                    customerVariables.put(key.substring(customerPrefix.length()), properties.getProperty(key));
                }
            }
            else
            {
                variables.put(key, properties.getProperty(key));
            }
        }
        variables.putAll(customerVariables);

        String contextPrefix = contextName + ".";
        Properties systemProperties = System.getProperties();
        for (Iterator iter = systemProperties.keySet().iterator(); iter.hasNext();)
        {
            Object key = iter.next();
            if (key instanceof String && ((String) key).startsWith(contextPrefix))
            {
                variables.put(((String) key).substring(contextPrefix.length()), systemProperties.getProperty((String) key));
            }
        }
        return variables;
    }

    private Properties loadContext(String contextName)
    {
        Properties properties = new Properties();
        String fileName = contextName + ".properties";
        String dir = System.getProperty(SETTINGS_DIR_PROPERTY);
        InputStream in = null;
        try
        {
            if (dir != null)
            {
                File file = new File(dir, fileName);
                if (file.isFile())
                {
                    in = new FileInputStream(file);
                }
            }
            else
            {
                in = SettingsTBP.class.getClassLoader().getResourceAsStream(CLASSPATH_FOLDER + fileName);
            }
            if (in != null)
            {
                properties.load(in);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("cannot read settings of context [" + contextName + "]: " + e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // nothing more to release
                }
            }
        }
        return properties;
    }
}
