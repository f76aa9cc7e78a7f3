/*
 * A process-wide singleton that interns type names in a HashMap mapping each name to its first
 * instance; obtainType is synchronized because all callers share that map.
 */
package com.melsaro.topaz.cmdb.shared.model.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one String instance per type name, so the many objects and links of a type share it.
 */
public class CmdbTypeCache
{
    private static final CmdbTypeCache _instance = new CmdbTypeCache();

    private Map _types = new HashMap();

    private CmdbTypeCache()
    {
    }

    public static CmdbTypeCache getInstance()
    {
        return _instance;
    }

    /**
     * Returns the cached instance equal to the given type name, caching the given one when the
     * name is new.
     */
    public synchronized String obtainType(String type)
    {
        String cachedType = (String) _types.get(type);
        if (cachedType == null)
        {
            // The given instance becomes the canonical one, and entries are never removed.
            _types.put(type, type);
            cachedType = type;
        }
        return cachedType;
    }
}
