/*
 * Adds nothing to the base class except a constructor that accepts only a CmdbObject; only code in
 * this package can build it.
 */
package com.melsaro.topaz.cmdb.history.client.change.info.impl;

import com.melsaro.topaz.cmdb.history.client.change.info.HistoryObjectChangeInfo;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

class HistoryObjectChangeInfoImpl extends AbstractHistoryChangeInfo implements HistoryObjectChangeInfo
{
    HistoryObjectChangeInfoImpl(CmdbObject object, CmdbProperties layoutProperties)
    {
        super(object, layoutProperties);
    }
}
