/*
 * Updates links in the model through ModelUpdateLinksIfExist, adding only constructors for a
 * single link or a collection and a distinct operation name.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksIfExist;

public class ModelUpdateUpdateLinks extends ModelUpdateLinksIfExist
{


  public ModelUpdateUpdateLinks(final CmdbLinks links)
  {
    // Changer.EMPTY_CHANGER is the default when the caller supplies none; the single-link form
    // below follows the same pattern.
    this(links, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateUpdateLinks(final CmdbLink link)
  {
    this(link, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateUpdateLinks(final CmdbLinks links, final Changer changer)
  {
    super(links, changer);
  }

  public ModelUpdateUpdateLinks(final CmdbLink link, final Changer changer)
  {
    super(link, changer);
  }

  /**
   * This constant label names the superclass that does the work.
   */
  public String getOperationName()
  {
    return "Model Update: Update links (delegator to ModelUpdateLinksIfExist)";
  }

}
