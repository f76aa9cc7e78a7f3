/*
 * Adds fixed static lookup tables to a settings-based quota loader, linking quota names to two
 * resource keys. Server quota names and customer quota names each map to a resource key, and
 * customer quota names also map to their matching server quota names. Each table is filled in its
 * own static initializer and then replaced by an unmodifiable view, so any later put or add throws
 * UnsupportedOperationException. The public static getResourceKey and getResourceKeys can be used
 * without an instance.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.load.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SystemConsoleQuotaLoader extends SettingsQuotaLoader {
    private static final String RESOURCE_CMDB_OBJECTS = "resource.cmdb.objects";
    private static final String RESOURCE_CMDB_TQLS = "resource.cmdb.tqls";

    /**
     * Both resource keys, sized for its two entries; after setup, it is read only through
     * getResourceKeys.
     */
    private static Set _resourceKeys;
    static {
        _resourceKeys = new HashSet(2);
        _resourceKeys.add(RESOURCE_CMDB_OBJECTS);
        _resourceKeys.add(RESOURCE_CMDB_TQLS);
        // make the quota's keys set immutable
        _resourceKeys = Collections.unmodifiableSet(_resourceKeys);
    }

    /**
     * Server quota names mapped to the same two resource keys that the customer table uses.
     */
    private static Map _serverQuotaNameToResourceName;
    static {
        _serverQuotaNameToResourceName = new HashMap(2);
        _serverQuotaNameToResourceName.put("quota.name.server.model.objects", RESOURCE_CMDB_OBJECTS);
        _serverQuotaNameToResourceName.put("quota.name.server.tql.active", RESOURCE_CMDB_TQLS);
        // make the quota's map immutable
        _serverQuotaNameToResourceName = Collections.unmodifiableMap(_serverQuotaNameToResourceName);
    }

    private static Map _customerQuotaNameToResourceName;
    static {
        _customerQuotaNameToResourceName = new HashMap(2);
        _customerQuotaNameToResourceName.put("quota.name.customer.model.objects", RESOURCE_CMDB_OBJECTS);
        _customerQuotaNameToResourceName.put("quota.name.customer.tql.active", RESOURCE_CMDB_TQLS);
        // make the quota's map immutable
        _customerQuotaNameToResourceName = Collections.unmodifiableMap(_customerQuotaNameToResourceName);
    }
    /**
     * Pairs each customer quota with the server quota for the same resource, so both map to one
     * resource key.
     */
    private static Map _customerQuotaNameToServerQuotaName;
    static {
        _customerQuotaNameToServerQuotaName = new HashMap(2);
        _customerQuotaNameToServerQuotaName.put("quota.name.customer.model.objects", "quota.name.server.model.objects");
        _customerQuotaNameToServerQuotaName.put("quota.name.customer.tql.active", "quota.name.server.tql.active");
        // make the quota's map immutable
        _customerQuotaNameToServerQuotaName = Collections.unmodifiableMap(_customerQuotaNameToServerQuotaName);
    }

    /**
     * Package-private, so instances can only be created inside this package; the reader goes to
     * the base class.
     */
    SystemConsoleQuotaLoader(SettingsReader settingsReader) {
        super(settingsReader);
    }

    /**
     * Returns the resource key of a customer quota name. For example, the customer model objects
     * quota gives resource.cmdb.objects. Any other name gives null.
     */
    public static String getResourceKey(String customerQuotaName) {
        // A null or unknown name returns null, because the wrapped HashMap has no entry for it.
        return (String) getCustomerQuotaNameToResourceName().get(customerQuotaName);
    }

    /**
     * Returns the same unmodifiable set on every call, so callers can read it but not change it.
     */
    public static Set getResourceKeys() {
        return _resourceKeys;
    }

    private static Map getServerQuotaNameToResourceName() {
        return _serverQuotaNameToResourceName;
    }

    private static Map getCustomerQuotaNameToResourceName() {
        return _customerQuotaNameToResourceName;
    }

    private static Map getCustomerQuotaNameToServerQuotaName() {
        return _customerQuotaNameToServerQuotaName;
    }
}
