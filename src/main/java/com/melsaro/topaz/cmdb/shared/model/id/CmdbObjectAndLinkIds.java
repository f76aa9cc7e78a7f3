/*
 * Defines a serializable pair made of one set of object IDs and one set of link IDs. The two add
 * overloads choose the target set from the type of the ID passed in.
 */
package com.melsaro.topaz.cmdb.shared.model.id;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

import java.io.Serializable;

public interface CmdbObjectAndLinkIds extends Serializable
{
  public CmdbObjectIds getCmdbObjectIds();

  public CmdbLinkIds getCmdbLinkIds();

  public void add(CmdbObjectID cmdbObjectID);

  public void add(CmdbLinkID cmdbLinkID);

  public boolean isEmpty();

}
