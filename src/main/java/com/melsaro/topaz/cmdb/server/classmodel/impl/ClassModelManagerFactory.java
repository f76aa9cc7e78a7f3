/*
 * Builds the class model manager, so callers get it through the ClassModelManager interface while
 * the implementation stays package private.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class ClassModelManagerFactory {

    /**
     * The class model manager of the environment's customer; it reads its class model from the
     * class model DAO when started up.
     */
    public static ClassModelManager create(LocalEnvironment localEnvironment, CmdbDalClassModelDAO classModelDAO,
                                           CmdbDalClassModelDeployerDAO classModelDeployerDAO) {
        // Both DAOs must be non-null, or the constructor throws IllegalArgumentException.
        return new ClassModelManagerImpl(localEnvironment, classModelDAO, classModelDeployerDAO);
    }
}
