/*
 * Runs as a DAL operation that only asks the environment's DAL utility DAO to optimize storage; it
 * reads no input beyond the environment and adds nothing to the response.
 */
package com.melsaro.topaz.cmdb.server.dal.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Refreshes the optimizer statistics of the customer's data model tables.
 */
public class DalCommandRunStatistics extends AbstractDalOperation
{
    public String getOperationName()
    {
        return "Dal Command: run statistics";
    }

    protected void dalExecute(LocalEnvironment localEnvironment, CmdbResponse response)
    {
        localEnvironment.getDalUtilDAO().optimizeStorage();
    }
}
