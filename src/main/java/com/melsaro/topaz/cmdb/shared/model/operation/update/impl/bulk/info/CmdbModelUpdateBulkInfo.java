package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * Read-only statistics of one bulk update, per class name: the objects entries and the links
 * entries are kept apart.
 */
public interface CmdbModelUpdateBulkInfo extends Serializable
{
    /**
     * @return iterator over CmdbUpdatedObjectsInfo, one per object class name
     */
    ReadOnlyIterator getObjectsInfo();

    /**
     * @return iterator over CmdbUpdatedLinksInfo, one per link class name
     */
    ReadOnlyIterator getLinksInfo();
}
