/*
 * Gives the customer's four DAOs, typed by interface so callers don't depend on whether each is a
 * JDBC, XML or mock one.
 */
package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

/**
 * The DAL of one customer: the DAOs of the data model, the class model, the class model deployment
 * and the utilities.
 */
public interface CmdbDalManager extends Lifecycle
{
    CmdbDalDataModelDAO getDataModelDAO();

    CmdbDalClassModelDAO getClassModelDAO();

    CmdbDalClassModelDeployerDAO getClassModelDeploymentDAO();

    CmdbDalUtilDAO getUtilDAO();
}
