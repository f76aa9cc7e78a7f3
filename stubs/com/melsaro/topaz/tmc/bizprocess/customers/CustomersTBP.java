// Replaces the maker's customers service (com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP): customer names read from the settings.
package com.melsaro.topaz.tmc.bizprocess.customers;

import com.melsaro.topaz.settings.SettingsTBP;

import java.util.Map;

/**
 * Customer names come from the settings context "customers", one key "&lt;customer id&gt;.name" per
 * customer (for example "1.name=Default Client").
 */
public class CustomersTBP
{
    public static final String CUSTOMERS_CONTEXT = "customers";
    private SettingsTBP _settings;

    CustomersTBP(SettingsTBP settings)
    {
        setSettings(settings);
    }

    /**
     * @throws IllegalArgumentException if the settings name no customer with this id
     */
    public String getCustomerName(int customerID)
    {
        Map customers = getSettings().getVariables(CUSTOMERS_CONTEXT, null);
        String name = (String) customers.get(customerID + ".name");
        if (name == null)
        {
            throw new IllegalArgumentException("unknown customer id [" + customerID + "]: no key " + customerID
                    + ".name in settings context " + CUSTOMERS_CONTEXT);
        }
        return name;
    }

    private SettingsTBP getSettings()
    {
        return _settings;
    }

    private void setSettings(SettingsTBP settings)
    {
        _settings = settings;
    }
}
