/*
 * Keeps a WeakHashMap from each bean to a WeakReference to that same bean, so lookups by equality
 * find one canonical instance while nothing here keeps a bean alive. All three methods synchronize
 * on the factory, which makes the get-then-put in obtainObject atomic; subclasses use initCache to
 * start over and getCacheSize to count entries.
 */
package com.melsaro.topaz.cmdb.shared.model.factory;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Flyweight cache of immutable beans: obtainObject hands back one shared instance per equal bean.
 * Entries are held weakly, so a bean nobody uses any more drops out of the cache.
 */
public class CmdbImmutableBeanFactory
{
    /**
     * The value is a weak reference because a strong value pointing at its own key would keep the
     * key reachable, and the entry would never drop.
     */
    private Map _cache;

    protected CmdbImmutableBeanFactory()
    {
        initCache();
    }

    /**
     * Returns the cached bean equal to the given one; when there is none, the given bean is cached
     * and returned.
     */
    public synchronized CmdbImmutableBean obtainObject(CmdbImmutableBean bean)
    {
        WeakReference cachedReference = (WeakReference) _cache.get(bean);
        CmdbImmutableBean cachedBean = cachedReference == null ? null : (CmdbImmutableBean) cachedReference.get();
        // Null both when no entry exists and when the referent was cleared but its entry not yet
        // expunged; in either case the given bean becomes the canonical one.
        if (cachedBean == null)
        {
            _cache.put(bean, new WeakReference(bean));
            cachedBean = bean;
        }
        return cachedBean;
    }

    /**
     * Empties the cache.
     */
    protected synchronized void initCache()
    {
        _cache = new WeakHashMap();
    }

    /**
     * @return the number of beans in the cache
     */
    protected synchronized int getCacheSize()
    {
        return _cache.size();
    }
}
