package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

/**
 * Bulk update statistics of the objects of one class.
 */
public interface CmdbUpdatedObjectsInfo extends CmdbUpdatedModelDataInfo
{
}
