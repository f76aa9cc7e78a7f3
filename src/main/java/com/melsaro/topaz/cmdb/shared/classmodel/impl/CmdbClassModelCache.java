/*
 * Holds one eagerly created, process-wide CmdbImmutableBeanFactory that class model code shares as
 * a cache.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class CmdbClassModelCache extends CmdbImmutableBeanFactory {
	private static CmdbClassModelCache _instance = new CmdbClassModelCache();
	
	private CmdbClassModelCache() {}
	
	public static CmdbClassModelCache getInstance() {
		return _instance;
	}

    /**
     * Delegates to the inherited initCache to reset the cached state.
     */
    public void cleanClassModelCache() {
        initCache();
    }
}
