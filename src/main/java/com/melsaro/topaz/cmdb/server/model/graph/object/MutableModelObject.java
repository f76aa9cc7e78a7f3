package com.melsaro.topaz.cmdb.server.model.graph.object;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

/**
 * The mutable version of the model object.
 */
public interface MutableModelObject extends ModelObject
{
  /**
   * get the links array
   * return the links array
   */
  ModelLink[] getLinks();

  /**
   * sets the links
   * @param links the new links
   */
  void setLinks(ModelLink[] links);

  /**
   * Add a model link to the object
   * @param link The link to add
   */
  void addLink(ModelLink link);

  /**
   * Add links to existing links
   * @param links
   */
  void addLinks(ModelLinks links);

  /**
   * Remove link from the links array
   * @param link the link to remove
   */
  void removeLink(CmdbLink link);

  /**
   * Remove links from the object links array
   * @param linksToRemove
   */
  void removeLinks(CmdbLinks linksToRemove);

  /**
   * remove the link from this object links array
   * @param modelLink
   */
  void removeLink(ModelLink modelLink);

  /**
   * Remove all links from the object.
   */
  void removeLinks();

  /**
   * Checks if there are links from this object
   * @return
   */
  boolean hasLinks();

  /**
   * Checks if a given link is already exist.
   */
  public boolean containsLink(CmdbLink link);

}
