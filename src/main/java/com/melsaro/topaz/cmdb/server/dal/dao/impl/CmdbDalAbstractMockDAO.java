/*
 * Package-private base that only passes the local environment to CmdbDalAbstractDAO, for the mock
 * DAOs of this package.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Base of the mock DAOs, which keep nothing: they need no data store to start.
 */
abstract class CmdbDalAbstractMockDAO extends CmdbDalAbstractDAO
{
    protected CmdbDalAbstractMockDAO(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }
}
