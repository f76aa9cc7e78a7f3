/*
 * Static factory that wraps a set of data IDs, object IDs or link IDs in one package-private
 * collection type. Callers get the same CmdbIDsCollection view whichever kind of set they hold.
 */
package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

public class CmdbIDsCollectionFactory
{
  /**
   * A null argument makes the constructor throw IllegalArgumentException.
   */
  public static CmdbIDsCollection create(CmdbDataIDs ids)
  {
    return new CmdbIDsCollectionImpl(ids);
  }

  public static CmdbIDsCollection create(CmdbObjectIds ids)
  {
    return new CmdbIDsCollectionImpl(ids);
  }

  public static CmdbIDsCollection create(CmdbLinkIds ids)
  {
    return new CmdbIDsCollectionImpl(ids);
  }
}
