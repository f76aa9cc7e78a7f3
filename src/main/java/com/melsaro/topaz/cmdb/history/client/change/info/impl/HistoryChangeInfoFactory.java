/*
 * The public way to build change infos, since both implementation classes and their constructors
 * are package-private. Each method wraps its argument in a new object without copying or checking
 * it.
 */
package com.melsaro.topaz.cmdb.history.client.change.info.impl;

import com.melsaro.topaz.cmdb.history.client.change.info.HistoryLinkChangeInfo;
import com.melsaro.topaz.cmdb.history.client.change.info.HistoryObjectChangeInfo;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

public class HistoryChangeInfoFactory
{
    /**
     * @param layoutProperties the layout properties of the object (empty when none were read)
     */
    public static HistoryObjectChangeInfo createObjectChangeInfo(CmdbObject object, CmdbProperties layoutProperties)
    {
        // The object is stored by reference, so later changes to it show through getData.
        return new HistoryObjectChangeInfoImpl(object, layoutProperties);
    }

    /**
     * @param layoutProperties the layout properties of the link (empty when none were read)
     */
    public static HistoryLinkChangeInfo createLinkChangeInfo(CmdbLink link, CmdbProperties layoutProperties)
    {
        // The result is typed as the link variant, so callers can tell link changes from object
        // changes by type.
        return new HistoryLinkChangeInfoImpl(link, layoutProperties);
    }
}
