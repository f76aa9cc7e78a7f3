/*
 * Carries the environment's coarse-grain-insert flag from the server side back to the caller.
 * dalExecute stores the flag in the response under a fixed key. The caller's copy must then get
 * updateQueryWithResponse before isDisable reports anything but the default false.
 */
package com.melsaro.topaz.cmdb.server.dal.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * Whether the coarse grain writing of updated objects and links is disabled for the customer.
 */
public class DalQueryIsDisableCoarseGrainElementsInsert extends AbstractDalOperation implements CmdbQuery
{
    private static final String DISABLE_COARSE_GRAIN_ELEMENTS_INSERT = "DISABLE_COARSE_GRAIN_ELEMENTS_INSERT";

    private boolean _disable;

    public String getOperationName()
    {
        return "Dal Query: is disable coarse grain elements insert";
    }

    protected void dalExecute(LocalEnvironment localEnvironment, CmdbResponse response)
    {
        response.addResult(DISABLE_COARSE_GRAIN_ELEMENTS_INSERT, Boolean.valueOf(localEnvironment.isDisableCoarseGrainElementsInsert()));
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // A response with no result under the key leaves a null Boolean here, and unboxing it
        // throws a NullPointerException.
        _disable = ((Boolean) response.getResult(DISABLE_COARSE_GRAIN_ELEMENTS_INSERT)).booleanValue();
    }

    public boolean isDisable()
    {
        return _disable;
    }
}
