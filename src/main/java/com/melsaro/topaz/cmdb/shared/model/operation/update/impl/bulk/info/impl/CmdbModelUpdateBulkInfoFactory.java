/*
 * Returns a new, empty modifiable statistics holder on every call; nothing is cached, so two calls
 * never share counters.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;

/**
 * Creates the statistics holder of a bulk update.
 */
public class CmdbModelUpdateBulkInfoFactory
{
    /**
     * @return a new holder with no class entries
     */
    public static CmdbModifiableModelUpdateBulkInfo create()
    {
        return new CmdbModifiableModelUpdateBulkInfoImpl();
    }
}
