/*
 * Result map that merges rather than duplicates. When an added object or link has an ID already
 * stored under the same element number, the stored and new elements are combined with the data
 * factory, and the merged result is stored through the plain superclass add. Elements with new IDs
 * go in unchanged. The data factory is required at construction, and a null one is refused with
 * IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.util.CmdbLinkUtil;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.util.CmdbObjectUtil;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;

class TqlResultMapMergeDuplicateElementsImpl extends TqlResultMapImpl {

  private DataFactory _dataFactory;

  TqlResultMapMergeDuplicateElementsImpl(CmdbResultEntryCreator resultEntryCreator, LinksDictionary linksDictionary, DataFactory dataFactory) {
    super(resultEntryCreator, linksDictionary);
    setDataFactory(dataFactory);
  }

  public void addObject(PatternElementNumber nodeEntryKey, CmdbObject newObject) {
    if (contains(nodeEntryKey, newObject.getID())) {
      CmdbObject oldObject = getObjects(nodeEntryKey).get(newObject.getID());
      CmdbObject mergedObject = CmdbObjectUtil.mergeCmdbObjects(oldObject, newObject, getDataFactory());
      // The merged object goes in through the superclass add, which bypasses this override, so it
      // is not merged a second time.
      super.addObject(nodeEntryKey, mergedObject);
    } else {
      super.addObject(nodeEntryKey, newObject);
    }
  }

  public void addLink(PatternElementNumber linkEntryKey, CmdbLink newLink) {
    // Checks that the element number is present before asking its link collection about the ID;
    // for objects, the two-argument contains does both checks at once.
    if (containsElementNumber(linkEntryKey) && getLinks(linkEntryKey).contains(newLink.getID())) {
      CmdbLink oldLink = getLinks(linkEntryKey).get(newLink.getID());
      CmdbLink mergedLink = CmdbLinkUtil.mergeCmdbLinks(oldLink, newLink, getDataFactory());
      super.addLink(linkEntryKey, mergedLink);
    } else {
      super.addLink(linkEntryKey, newLink);
    }
  }

  private DataFactory getDataFactory() {
    return _dataFactory;
  }

  private void setDataFactory(DataFactory dataFactory) {
    if (dataFactory == null) {
      throw new IllegalArgumentException("Received null");
    }
    this._dataFactory = dataFactory;
  }


}
