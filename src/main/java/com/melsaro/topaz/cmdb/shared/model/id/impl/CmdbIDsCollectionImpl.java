/*
 * Adapts one of three kinds of ID set to CmdbIDsCollection. Each constructor fills exactly one
 * field and leaves the other two null. Size and iteration delegate to whichever field is set.
 */
package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

class CmdbIDsCollectionImpl implements CmdbIDsCollection
{
  private CmdbDataIDs _dataIDs;
  private CmdbObjectIds _objectIDs;
  private CmdbLinkIds _linksIDs;

  public CmdbIDsCollectionImpl(CmdbDataIDs ids)
  {
    setDataIDs(ids);
  }

  public CmdbIDsCollectionImpl(CmdbObjectIds ids)
  {
    setObjectIDs(ids);
  }

  public CmdbIDsCollectionImpl(CmdbLinkIds ids)
  {
    setLinksIDs(ids);
  }

  /**
   * Checks the fields in the order data, object, link and uses the first non-null one. Because
   * each constructor sets only one field, this always picks the wrapped set. Link IDs are read
   * through a differently named iterator method. If no field is set, an empty iterator is
   * returned.
   */
  public ReadOnlyIterator getReadOnlyIterator()
  {
    if (getDataIDs() != null)
      return getDataIDs().getIdsIterator();
    if (getObjectIDs() != null)
      return getObjectIDs().getIdsIterator();
    if (getLinksIDs() != null)
      return getLinksIDs().getLinkIdsIterator();
    return EmptyIterator.getInstance();
  }

  public ReadOnlyIterator getIdsIterator()
  {
    return getReadOnlyIterator();
  }

  /**
   * Follows the same field order as the iterator, so size and iteration always describe the same
   * wrapped set. Returns 0 when no field is set.
   */
  public int size()
  {
    if (getDataIDs() != null)
      return getDataIDs().size();
    if (getObjectIDs() != null)
      return getObjectIDs().size();
    if (getLinksIDs() != null)
      return getLinksIDs().size();
    return 0;
  }

  private CmdbDataIDs getDataIDs()
  {
    return _dataIDs;
  }

  /**
   * Rejecting null here means a constructed instance always wraps a real set.
   */
  private void setDataIDs(CmdbDataIDs dataIDs)
  {
    if (dataIDs == null)
      throw new IllegalArgumentException("data ids is null");
    _dataIDs = dataIDs;
  }

  private CmdbLinkIds getLinksIDs()
  {
    return _linksIDs;
  }

  private void setLinksIDs(CmdbLinkIds linksIDs)
  {
    if (linksIDs == null)
      throw new IllegalArgumentException("link ids is null");
    _linksIDs = linksIDs;
  }

  private CmdbObjectIds getObjectIDs()
  {
    return _objectIDs;
  }

  private void setObjectIDs(CmdbObjectIds objectIDs)
  {
    if (objectIDs == null)
      throw new IllegalArgumentException("object ids is null");
    _objectIDs = objectIDs;
  }
}
