/*
 * updateModelCache is the single step such an update runs; it receives the query manager and the
 * operation's response.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.cache;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;

/**
 * An update of the model cache kept by the model query manager.
 */
public interface ModelCacheUpdate extends ModelUpdate
{
    void updateModelCache(ModelQueryManager modelQueryManager, CmdbResponse response);
}
