/*
 * An object result entry that hands out its objects as a CmdbObjects collection.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

public interface CmdbObjectResultEntry extends ObjectResultEntry
{
  public abstract CmdbObjects getObjects();
}
