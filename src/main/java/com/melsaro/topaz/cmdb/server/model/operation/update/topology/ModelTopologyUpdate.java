/*
 * Declares the step a topology update performs against the model topology manager.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.topology;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;

/**
 * An update of the in-memory model topology held by the model topology manager.
 */
public interface ModelTopologyUpdate extends ModelUpdate
{
    /**
     * Applies the change to the given manager, with the response of the running operation.
     */
    void updateModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response);
}
