/*
 * Loads CMDB settings for one customer. The context name and the customer's numeric ID select the
 * variables from SettingsTBP, and the inherited loadSettingsReader turns them into a reader. The
 * customer ID is checked for null after the superclass has validated SettingsTBP and the context
 * name.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.Map;

/**
 * Class that retrieves settings variables using Topaz settings for Customer.
 */
class PropertiesCustomerTopazSettingsLoader extends AbstractTopazSettingsLoader implements SettingsLoader
{
    CmdbCustomerID _customerID;

    PropertiesCustomerTopazSettingsLoader(CmdbCustomerID customerID, SettingsTBP settingsTBP)
    {
        this(customerID, settingsTBP, "cmdb");
    }

    PropertiesCustomerTopazSettingsLoader(CmdbCustomerID customerID, SettingsTBP settingsTBP, String topazContext)
	{
        super(settingsTBP,topazContext);
	    setCustomerID(customerID);
	}

    /**
     * Passes the customer's numeric ID where the global loader passes null, so each customer reads
     * its own variable set for the same context.
     */
    protected Map getVariables() throws Exception
    {
        SettingsTBP settingsTBP = getSettingsTBP();
        return settingsTBP.getVariables(getContextName(), getCustomerID().getID());
    }

    /**
     * Embeds the customer ID in square brackets in the summary line logged after loading.
     */
    protected String getLogMessagePrefix()
    {
        return new StringBuffer().append("Properties were laoded from Topaz settings for customer [")
                .append(getCustomerID()).append("].").toString();
    }

    private CmdbCustomerID getCustomerID()
    {
        return _customerID;
    }

    /**
     * Throws for null so that getVariables and the log prefix can dereference the ID without
     * checks.
     */
    private void setCustomerID(CmdbCustomerID customerID)
    {
        if (customerID == null)
        {
            throw new IllegalArgumentException("Customer id can't be null");
        }

        _customerID = customerID;
    }
}
