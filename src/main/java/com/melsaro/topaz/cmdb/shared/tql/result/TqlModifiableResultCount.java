/*
 * Adds write access to a result count, so a builder can add object and link count entries one at a
 * time.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;

public interface TqlModifiableResultCount extends TqlResultCount
{
  public abstract void addObjectEntry(ResultEntry resultEntry);

  public abstract void addLinkEntry(ResultEntry resultEntry);
}
