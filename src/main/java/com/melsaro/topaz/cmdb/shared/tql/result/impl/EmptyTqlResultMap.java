/*
 * Represents a TQL result with no content as one shared instance, reached through getInstance
 * because the constructor is private. Membership checks answer false, every count is 0 and every
 * entry iterator is the shared empty iterator. Lookups by pattern element number (objects, links,
 * link ends) throw UnsupportedOperationException, so callers must check containsElementNumber or
 * size before looking anything up. Cloning returns a fresh modifiable map rather than this
 * instance.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public class EmptyTqlResultMap
    implements TqlResultMap {

  /**
   * Created once when the class loads; getInstance returns this same object to every caller.
   */
  private static TqlResultMap _theInstance = new EmptyTqlResultMap();

  private EmptyTqlResultMap() {
  }

  /**
   * Throws because an empty result holds no link that could have an end; the end2 lookup below
   * behaves the same way.
   */
  public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber) {
    throw new UnsupportedOperationException("This is an empty result.");
  }

  public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber) {
    throw new UnsupportedOperationException("This is an empty result.");
  }

  public static TqlResultMap getInstance() {
    return _theInstance;
  }

  public CmdbObjects getObjects(PatternElementNumber nodeEntryKey) {
    throw new UnsupportedOperationException("This is an empty result.");
  }

  public CmdbLinks getLinks(PatternElementNumber linkEntryKey) {
    throw new UnsupportedOperationException("This is an empty result.");
  }

  public boolean contains(CmdbObjectID objectID) {
    return false;
  }

  public boolean contains(CmdbLinkID linkID) {
    return false;
  }

  public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId) {
    return false;
  }

  public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId) {
    return false;
  }

  public boolean containsElementNumber(PatternElementNumber key) {
    return false;
  }

  public int size() {
    return 0;
  }

  public int objectsSize() {
    return 0;
  }

  public int linksSize() {
    return 0;
  }

  public ReadOnlyIterator getObjectResultEntryIterator() {
    return EmptyIterator.getInstance();
  }

  public ReadOnlyIterator getLinkResultEntryIterator() {
    return EmptyIterator.getInstance();
  }

  public ReadOnlyIterator getDataResultEntryIterator() {
    return EmptyIterator.getInstance();
  }

  public CmdbVersion getCmdbVersion() {
    // We may return null since this is a bogus empty TQL result
    return null;
  }

  /**
   * Returns a new, empty, modifiable map built on the default links dictionary, so callers can add
   * to it without touching the shared instance.
   */
  public /*virtual*/ TqlModifiableResultMap cloneWithOriginalLinksDictionary() {
    return TqlResultFactory.createModifiableResultMap(DefaultLinksDictionary.getInstance());
  }

}
