/*
 * Static factory that builds the package-private pair of object and link ID sets. Both arguments
 * must be non-null, or the constructor throws IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.model.id.CmdbObjectAndLinkIds;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

public class CmdbObjectAndLinkIdsFactory
{
  public static CmdbObjectAndLinkIds create(CmdbObjectIds cmdbObjectIds,
                                                      CmdbLinkIds cmdbLinkIds)
  {
    return new CmdbObjectAndLinkIdsImpl(cmdbObjectIds,
                                                  cmdbLinkIds);
  }
}
