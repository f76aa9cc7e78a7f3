package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.MutableModelObject;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbTypeCache;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;

/**
 * Represents an objectID object in the graph topology.<br/>
 * ModelObject should never be serialized!!! therefore, <code>Serializable</code> methods are not implemented!
 */
class ModelObjectImpl extends AbstractCMDBDigest implements MutableModelObject, CmdbObjectID
{
  private static Log _logger = LogFactory.getEasyLog(ModelObjectImpl.class);

  private String _type;
  private ModelLink[] _links;

  public ModelObjectImpl(CmdbObjectID id, String type)
  {
    // The ID must be an AbstractCMDBDigest, otherwise this cast throws ClassCastException; this
    // object then stands as its own ID (see getID).
    super((AbstractCMDBDigest) id);

    setType(type);
  }

  public ModelObjectImpl(long mostSign, long leastSign, String type)
  {
    super(mostSign, leastSign);

    setType(type);
  }

  public ModelObjectImpl(CmdbObjectID id, String type, ModelLink[] links)
  {
    this(id, type);
    setLinks(links);
  }

  public ModelObjectImpl(long mostSign, long leastSign, String type, ModelLink[] links)
  {
    this(mostSign, leastSign, type);
    setLinks(links);
  }

  /**
   * Model Objects should never be serialized/deserialized!
   *
   * @return
   * @throws ObjectStreamException
   */
  protected Object doReadResolve() throws ObjectStreamException
  {
    // Throwing here makes any attempt to deserialize a model object fail.
    throw new UnsupportedOperationException("wasn't implemented");
  }

  /**
   * This object serves as its own ID.
   *
   * @return This object.
   */
  public CmdbObjectID getID()
  {
    // Returning this keeps the links reachable through the ID; use toCmdbObjectID for an ID
    // detached from them.
    return this;
  }

  /**
   * Creates an object strictly of type CmdbObjectID from this object's digest.
   *
   * @return The ID of this object in a serializable context.
   */
  public CmdbObjectID toCmdbObjectID()
  {
    return CmdbObjectID.Factory.restoreObjectID(getMostSign(), getLeastSign());
  }

  public void addLink(ModelLink link)
  {
    // Grows by exactly one per call: three links become a new array of four, with the new link at
    // index 3, so each add copies the whole array.
    int newSize = (_links == null ? 1 : _links.length + 1);
    ModelLink[] newLinks = new ModelLink[newSize];
    if (getLinks() != null)
    {
      System.arraycopy(getLinks(), 0, newLinks, 0, newSize - 1);
    }
    newLinks[newSize - 1] = link;
    setLinks(newLinks);
  }

  public void addLinks(ModelLinks links)
  {
    // Appends in iterator order after the current links. The index bound keeps surplus links from
    // overrunning the array; if the iterator yields fewer than size(), the tail stays null.
    int oldSize = (getLinks() == null ? 0 : getLinks().length);
    int newSize = oldSize + links.size();
    ModelLink[] newLinks = new ModelLink[newSize];
    if (oldSize > 0)
      System.arraycopy(getLinks(), 0, newLinks, 0, oldSize);

    ReadOnlyIterator newLinkIt = links.getLinksIterator();
    for (int index = oldSize; newLinkIt.hasNext() && index < newSize; index++)
    {
      ModelLink curLink = (ModelLink) newLinkIt.next();
      newLinks[index] = curLink;
    }
    setLinks(newLinks);
  }

  /**
   * Returns the index of the first link with equal ends and type. When that link's ID is not
   * calculated, this match is enough; otherwise the given link must also equal it. Returns -1 when
   * nothing matches or there are no links.
   */
  private int indexOf(CmdbLink link)
  {
    if(!hasLinks())
    {
      return -1;
    }

    for(int i = 0; i < getLinks().length; i++)
    {
      ModelLink currentLink = getLinks()[i];

      //Check if the link ends are OK
      if (currentLink.getEnd1().equals(link.getEnd1())
          && currentLink.getEnd2().equals(link.getEnd2())
          && currentLink.getType().equals(link.getType()))
      {
        //If the link's id is based on the ends ids and types then it is suffice to check their ends and types
        if(!currentLink.isCalculatedID())
        {
          return i;
        }
        //In case of good old links with machine generated ids will then need to check the ids too
        else
        {
          if(link.equals(currentLink))
          {
            return i;
          }
        }
      }
    }

    return -1;
  }

  /**
   * Each link is first removed from its other end, matched there by reference, and then this
   * object's array is dropped. Every other end must be a MutableModelObject.
   */
  public void removeLinks()
  {
    if (hasLinks())
    {
      ModelLink[] links = getLinks();
      for (int i = 0; i < links.length; i++)
      {
        // Null entries are logged and skipped, so the rest of the links are still detached.
        if (links[i] == null)
          _logger.error("Attempt to remove object [" + this + "] that one of its links is null");
        else
        {
          MutableModelObject otherEnd = (MutableModelObject) links[i].getOtherEnd(this);
          otherEnd.removeLink(links[i]);
        }
      }
    }
    setLinks(null);
  }

  /**
   * Matches by reference, not equals, and removes only the first such entry; an unknown link is
   * ignored without logging.
   */
  public void removeLink(ModelLink modelLink)
  {
    ModelLink[] links = getLinks();
    if(links == null) return;
    for(int i = 0; i < links.length; i++)
    {
      if(links[i] == modelLink)
      {
        removeLinkByIndex(i);
        return;
      }
    }
  }

  public boolean hasLinks()
  {
    return (getLinks()!=null && getLinks().length>0);
  }

  public boolean containsLink(CmdbLink link)
  {
    return indexOf(link)>=0;
  }

  /**
   * Matches as indexOf does; a link not found is logged and nothing changes. With no links the
   * call does nothing.
   */
  public void removeLink(CmdbLink link)
  {
    if (hasLinks())
    {
      int index = indexOf(link);
      if (index < 0)
      {
        _logger.error("Attempt to remove link [" + link + "] that doesn't exist in model topology ");
        return;
      }

      removeLinkByIndex(index);
    }
  }

  public void removeLinks(CmdbLinks linksToRemove)
  {
    // Unlike removeLink, calling this with no links is logged as an error.
    if(!hasLinks()) {
      _logger.error("Attempt to remove links from MutableModelObject ["+this+"] but links are null !!!");
      return;
    }

    ModelLink[] modelLinks = getLinks();
    int removedLinksNum = 0;
    // traverse the model's links and null those that appear in the links to remove
    for (int i = 0; i < modelLinks.length; i++)
    {
      // Matching is by link ID. Matches are nulled in the current array and counted, so the
      // compaction knows the final size: five links with two matches give an array of three.
      if (linksToRemove.contains(modelLinks[i].getID()))
      {
        modelLinks[i] = null;
        removedLinksNum++;
      }
    }
    ModelLink[] modelLinksWithoutRemovedLinks = createModelLinksWithoutRemovedLinks(modelLinks, removedLinksNum);
    setLinks(modelLinksWithoutRemovedLinks);
  }

  private static ModelLink[] createModelLinksWithoutRemovedLinks(
          ModelLink[] modelLinksWithRemovedLinks,
          int removedLinksNum)
  {
    // Returns the same array when nothing matched and null when every link matched, so hasLinks
    // sees null rather than an empty array.
    if (removedLinksNum == 0)
    {
      return modelLinksWithRemovedLinks;
    }
    else
    {
      int modelLinksWithoutRemovedLinksSize = modelLinksWithRemovedLinks.length - removedLinksNum;
      if (modelLinksWithoutRemovedLinksSize == 0)
      {
        return null;
      }
      else
      {
        ModelLink[] modelLinksWithoutRemovedLinks = new ModelLink[modelLinksWithoutRemovedLinksSize];
        int newIndex = 0;
        for (int i = 0; i < modelLinksWithRemovedLinks.length; i++)
        {
          ModelLink candidate = modelLinksWithRemovedLinks[i];
          if (candidate != null)
          {
            modelLinksWithoutRemovedLinks[newIndex++] = candidate;
          }
        }
        return modelLinksWithoutRemovedLinks;
      }
    }
  }

  public void removeLinkByIndex(int index)
  {
    ModelLink[] oldLinks = getLinks();
    if (oldLinks.length < 1)
    {
      setLinks(null);
      return;
    }
    // Copies around the removed slot: with five links and index 2, entries 0-1 stay and entries
    // 3-4 move to 2-3 (secondRange is 2). The index must lie within the array.
    ModelLink[] newLinks = new ModelLink[oldLinks.length - 1];
    int secondRange = oldLinks.length - index - 1;

    // copy first and second ranges
    if (index > 0)
      System.arraycopy(oldLinks, 0, newLinks, 0, index);
    if (secondRange > 0)
      System.arraycopy(oldLinks, index + 1, newLinks, index, secondRange);
    setLinks(newLinks);
  }

  public boolean isObjectID()
  {
    throw new UnsupportedOperationException("idObject isn't implemented");
  }

  public boolean isObject()
  {
    return true;
  }

  public String toString()
  {
    return "{"+getType() + "@" + super.toString() +"}";
  }

  /**
   * Type and links take no part in equality or hash; only the digest held by the parent does.
   */
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    return super.equals(o);
  }

  public int hashCode()
  {
    return super.hashCode();
  }


  // GETTERS SETTERS

  /**
   * Get the type name
   *
   * @return The type name
   */
  public String getType()
  {
    return _type;
  }

  /**
   * Return the CMDB object from this ModelObject.
   *
   * @return CMDBObject built from this object's ID and type.
   */
  public CmdbObject toCmdbObject()
  {
    return CmdbObjectFactory.createObject(this.toCmdbObjectID(), getType());
  }

  /**
   * Private method to set the type of this model object.
   *
   * @param type The type of this model object
   */
  private void setType(String type)
  {
    // A null or empty type is rejected; the stored name is the one CmdbTypeCache returns.
    if (type == null || type.equals("")) {
            throw new IllegalArgumentException("Attempt to create model link"
                    +" with [null/empty] class name (type)");
        }

    _type = CmdbTypeCache.getInstance().obtainType(type);
  }

  /**
   * get the links array
   *
   * @return the links array
   */
  public ModelLink[] getLinks()
  {
    // This is the internal array, not a copy; writing to it changes this object's links.
    return _links;
  } //end getLinks

  /**
   * sets the links
   *
   * @param links the new links
   */
  public void setLinks(ModelLink[] links)
  {
    // The caller's array is stored as is, so later changes the caller makes to it show here.
    _links = links;
  } //end setLinks

}
