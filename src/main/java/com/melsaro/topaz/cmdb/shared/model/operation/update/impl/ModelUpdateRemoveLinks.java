/*
 * Removes links from the model by reusing ModelUpdateRemoveLinksIfExist unchanged. The class adds
 * only constructors, which accept one link or a collection, and its own operation name.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;

public class ModelUpdateRemoveLinks extends ModelUpdateRemoveLinksIfExist
{


  public ModelUpdateRemoveLinks(final CmdbLinks linksIds)
  {
    // When no changer is given, Changer.EMPTY_CHANGER is used, routed through the matching
    // two-argument constructor.
    this(linksIds, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateRemoveLinks(final CmdbLink linkId)
  {
    this(linkId, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateRemoveLinks(final CmdbLinks linksIds, final Changer changer)
  {
    super(linksIds, changer);
  }

  public ModelUpdateRemoveLinks(final CmdbLink linkId, final Changer changer)
  {
    super(linkId, changer);
  }


  /**
   * This is a fixed label only; the removal behaviour stays with the superclass.
   */
  public String getOperationName()
  {
    return "Model Update: Remove links (delegator to ModelUpdateRemoveLinksIfExist)";
  }

}
