/*
 * Gives read-only access to two statistics lists handed in at construction. The lists are kept by
 * reference, not copied. Each getter builds a new iterator over the list as it stands, so anything
 * added to a list later through another reference appears in later iterations.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.List;

/**
 * Snapshot of the statistics lists taken by CmdbModifiableModelUpdateBulkInfoImpl. The lists hold
 * the same counter objects as the modifiable info, so later counting shows through them.
 */
class CmdbModelUpdateBulkInfoImpl implements CmdbModelUpdateBulkInfo
{
    private List _objectsInfo;
    private List _linksInfo;

    /**
     * Both lists must be non-null: a null list makes its getter throw NullPointerException when it
     * calls iterator().
     */
    public CmdbModelUpdateBulkInfoImpl(List objectsInfo, List linksInfo)
    {
        setObjectsInfoList(objectsInfo);
        setLinksInfoList(linksInfo);
    }

    public ReadOnlyIterator getObjectsInfo()
    {
        return new ReadOnlyIteratorImpl(getObjectsInfoList().iterator());
    }

    public ReadOnlyIterator getLinksInfo()
    {
        return new ReadOnlyIteratorImpl(getLinksInfoList().iterator());
    }

    private List getObjectsInfoList()
    {
        return _objectsInfo;
    }

    private void setObjectsInfoList(List objectsInfo)
    {
        _objectsInfo = objectsInfo;
    }

    private List getLinksInfoList()
    {
        return _linksInfo;
    }

    private void setLinksInfoList(List linksInfo)
    {
        _linksInfo = linksInfo;
    }
}
