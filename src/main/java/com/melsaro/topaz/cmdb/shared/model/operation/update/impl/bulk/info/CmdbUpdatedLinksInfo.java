package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

/**
 * Bulk update statistics of the links of one class.
 */
public interface CmdbUpdatedLinksInfo extends CmdbUpdatedModelDataInfo
{
}
