package com.melsaro.topaz.cmdb.shared.model.operation.update;

import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation;

/**
 * A model operation that changes the model (objects, links, their topology or cache).
 */
public interface ModelUpdate extends ModelOperation, CmdbUpdate
{
}
