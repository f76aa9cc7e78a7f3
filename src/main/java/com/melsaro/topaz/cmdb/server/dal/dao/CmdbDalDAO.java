package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

/**
 * A data access object of the DAL; the DAL manager starts it up and shuts it down.
 */
public interface CmdbDalDAO extends Lifecycle
{
}
