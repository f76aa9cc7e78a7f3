/*
 * Holds one object ID set and one link ID set, both required at construction, and forwards adds
 * and emptiness checks to them. The sets are stored by reference, so adding through this object
 * also changes the sets the caller passed in.
 */
package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.model.id.CmdbObjectAndLinkIds;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

class CmdbObjectAndLinkIdsImpl implements CmdbObjectAndLinkIds
{
  private CmdbObjectIds _cmdbObjectIds;
  private CmdbLinkIds _cmdbLinkIds;

  public CmdbObjectAndLinkIdsImpl(CmdbObjectIds cmdbObjectIds,
                                  CmdbLinkIds cmdbLinkIds)
  {
    // Both setters throw on null, so the later methods use the getters without null checks.
    setCmdbObjectIds(cmdbObjectIds);
    setCmdbLinkIds(cmdbLinkIds);
  }

  public void add(CmdbObjectID cmdbObjectID)
  {
    getCmdbObjectIds().add(cmdbObjectID);
  }

  public void add(CmdbLinkID cmdbLinkID)
  {
    getCmdbLinkIds().add(cmdbLinkID);
  }

  public boolean isEmpty()
  {
    // Reports empty only when both sets are empty. A single object ID or a single link ID makes it
    // non-empty.
    if (getCmdbObjectIds().isEmpty() &&
        getCmdbLinkIds().isEmpty())
      return true;
    return false;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // No separator is added between the two parts, so the link label directly follows the text of
    // the object set.
    sb.append("Object Ids ").append(getCmdbObjectIds());
    sb.append("Link Ids ").append(getCmdbLinkIds());
    return sb.toString();
  }

  public CmdbObjectIds getCmdbObjectIds()
  {
    return _cmdbObjectIds;
  }

  private void setCmdbObjectIds(CmdbObjectIds cmdbObjectIds)
  {
    if (cmdbObjectIds == null)
      throw new IllegalArgumentException ("CmdbObjectIds is null");
    _cmdbObjectIds = cmdbObjectIds;
  }

  public CmdbLinkIds getCmdbLinkIds()
  {
    return _cmdbLinkIds;
  }

  private void setCmdbLinkIds(CmdbLinkIds cmdbLinkIds)
  {
    if (cmdbLinkIds == null)
      throw new IllegalArgumentException ("CmdbLinkIds is null");
    _cmdbLinkIds = cmdbLinkIds;
  }
}
