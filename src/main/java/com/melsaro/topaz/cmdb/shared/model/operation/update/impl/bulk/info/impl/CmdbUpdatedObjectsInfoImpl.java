/*
 * Holds the counters of one object class; everything, including the class name, lives in the
 * shared base.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedObjectsInfo;

/**
 * Counters of the objects of one class.
 */
class CmdbUpdatedObjectsInfoImpl extends AbstractUpdatedDataInfo implements CmdbUpdatedObjectsInfo
{
    public CmdbUpdatedObjectsInfoImpl(String className)
    {
        super(className);
    }
}
