package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

/**
 * Deploys the class model to the data store, so that instances of every class can be stored.
 */
public interface CmdbDalClassModelDeployerDAO extends CmdbDalDAO
{
    /**
     * Creates the store of every class that has none and adds what an existing store lacks of
     * its class's attributes. Nothing is removed.
     */
    void deployClassModel(CmdbClassModel classModel);
}
