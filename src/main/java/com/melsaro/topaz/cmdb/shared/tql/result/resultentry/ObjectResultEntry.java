/*
 * A result entry for objects that can be asked whether it holds a given object ID.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public abstract interface ObjectResultEntry extends ResultEntry
{
  public abstract boolean contains(CmdbObjectID objectID);
}
