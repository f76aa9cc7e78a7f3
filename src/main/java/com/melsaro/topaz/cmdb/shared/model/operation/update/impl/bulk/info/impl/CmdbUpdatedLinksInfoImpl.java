/*
 * Holds the counters of one link class; everything, including the class name, lives in the shared
 * base.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedLinksInfo;

/**
 * Counters of the links of one class.
 */
class CmdbUpdatedLinksInfoImpl extends AbstractUpdatedDataInfo implements CmdbUpdatedLinksInfo
{
    public CmdbUpdatedLinksInfoImpl(String className)
    {
        super(className);
    }
}
