/*
 * Creates a new DAL manager for the given customer environment on every call, returning it only as
 * a CmdbDalManager.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Creates the DAL manager of a customer.
 */
public class CmdbDalManagerFactory
{
    public static CmdbDalManager create(LocalEnvironment localEnvironment)
    {
        return new CmdbDalManagerImpl(localEnvironment);
    }
}
