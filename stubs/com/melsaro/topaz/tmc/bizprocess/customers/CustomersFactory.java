// Replaces the maker's customers factory (com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory): creates the settings-backed customers service.
package com.melsaro.topaz.tmc.bizprocess.customers;

import com.melsaro.topaz.settings.SettingsFactory;

public class CustomersFactory
{
    public static CustomersTBP create()
    {
        return new CustomersTBP(SettingsFactory.create());
    }
}
