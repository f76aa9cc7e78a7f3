/*
 * Extends CmdbDalDAO with storage optimization, access to the data-model DbContext, and reading
 * and writing version strings by key.
 */
package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.infra.utils.db.pools.DbContext;

public abstract interface CmdbDalUtilDAO
  extends CmdbDalDAO
{
  public abstract void optimizeStorage();
  
  public abstract DbContext getDataModelDbContext();
  
  /**
   * Looks up a version string by key; setCmdbVersion stores one under a key.
   */
  public abstract String getCmdbVersion(String key);
  
  public abstract void setCmdbVersion(String key, String version);
}
