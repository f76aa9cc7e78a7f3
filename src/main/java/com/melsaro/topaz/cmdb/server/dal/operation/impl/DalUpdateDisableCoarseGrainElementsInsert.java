/*
 * Sets the environment's coarse-grain-insert flag to the value fixed at construction. The same
 * value is part of the operation name, so logged operations show which way the flag was set.
 */
package com.melsaro.topaz.cmdb.server.dal.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

/**
 * Disables (or enables again) the coarse grain writing of updated objects and links of the
 * customer: disabled, the DAL writes them one by one.
 */
public class DalUpdateDisableCoarseGrainElementsInsert extends AbstractDalOperation implements CmdbUpdate
{
    private boolean _disable;

    public DalUpdateDisableCoarseGrainElementsInsert(boolean disable)
    {
        _disable = disable;
    }

    public String getOperationName()
    {
        return "Dal Update: disable coarse grain elements insert [" + _disable + "]";
    }

    protected void dalExecute(LocalEnvironment localEnvironment, CmdbResponse response)
    {
        // Puts nothing in the response; the flag is read back through the matching query
        // operation.
        localEnvironment.setDisableCoarseGrainElementsInsert(_disable);
    }
}
