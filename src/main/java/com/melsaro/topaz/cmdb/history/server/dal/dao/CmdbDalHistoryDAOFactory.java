/*
 * Returns a new CmdbDalJdbcHistoryDAO for the given local environment on every call, typed as
 * CmdbDalHistoryDAO.
 */
package com.melsaro.topaz.cmdb.history.server.dal.dao;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class CmdbDalHistoryDAOFactory
{
    public static CmdbDalHistoryDAO create(LocalEnvironment localEnvironment)
    {
	return new CmdbDalJdbcHistoryDAO(localEnvironment);
    }
}
