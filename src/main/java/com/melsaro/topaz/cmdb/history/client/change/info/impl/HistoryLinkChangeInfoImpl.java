/*
 * Adds nothing to the base class except a constructor that accepts only a CmdbLink; only code in
 * this package can build it.
 */
package com.melsaro.topaz.cmdb.history.client.change.info.impl;

import com.melsaro.topaz.cmdb.history.client.change.info.HistoryLinkChangeInfo;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

class HistoryLinkChangeInfoImpl extends AbstractHistoryChangeInfo implements HistoryLinkChangeInfo
{
    HistoryLinkChangeInfoImpl(CmdbLink link, CmdbProperties layoutProperties)
    {
        super(link, layoutProperties);
    }
}
