package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

/**
 * Package-private mutators for the per-class counters. Code outside this package sees only the
 * read-only CmdbUpdatedModelDataInfo.
 */
interface CmdbModifiableUpdatedModelDataInfo
{
    /**
     * increases added count of modeldata by delta
     * @param delta
     */
    void increaseAdded(int delta);

    /**
     * increases updated count of modeldata by delta
     * @param delta
     */
    void increaseUpdated(int delta);

    /**
     * increases removed count of modeldata by delta
     * @param delta
     */
    void increaseRemoved(int delta);
    
    /**
     * increases input count of modeldata by delta
     * @param delta
     */
    void increaseInput(int delta);

    /**
     * sets input count of modeldata to delta
     * @param delta
     */
    void setInput(int delta);
}
