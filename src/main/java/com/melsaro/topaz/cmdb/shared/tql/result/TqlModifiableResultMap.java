/*
 * A client result map that can still be changed, and whose version is set after it is built.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public interface TqlModifiableResultMap extends TqlResultMap, ModifiableMap
{
  public abstract void setVersion(CmdbVersion version);
}
