/*
 * Stands in for a modifiable TQL result while storing nothing at all. Every add, remove and clear
 * call returns without effect, every contains query answers false, all sizes are zero and the
 * entry iterators are empty. The only methods that use real data are the two link-end lookups,
 * which pass through to the default links dictionary installed by the constructor. Setting the
 * version, reading the version, and reading objects or links per element number throw
 * UnsupportedOperationException. Callers can therefore write into it and ask membership or size
 * questions, but they cannot read anything back.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

/**
 * A colander result: it never contains anything, silently discards everything that is
 * added to or removed from it, and reports itself as empty.
 */
class ColanderResult implements TqlModifiableResult {

   /** resolves link numbers to the numbers of their end nodes */
   private LinksDictionary _linksDictionary;

   /**
    * Installs the shared default dictionary through the checked setter, so getEnd1NumberOfLink and
    * getEnd2NumberOfLink always have a non-null dictionary to call.
    */
   ColanderResult() {
      setLinksDictionary(DefaultLinksDictionary.getInstance());
   }

   private LinksDictionary getLinksDictionary() {
      return _linksDictionary;
   }

   /**
    * Throws IllegalArgumentException on null, so the field is never null once construction
    * succeeds.
    */
   private void setLinksDictionary(LinksDictionary linksDictionary) {
      if (linksDictionary == null) {
         throw new IllegalArgumentException("Received null linksDictionary");
      } else {
         _linksDictionary = linksDictionary;
      }
   }

   /**
    * Answers from the dictionary, not from stored content, so it gives the same result whatever
    * was added before.
    */
   public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber) {
      return getLinksDictionary().getEnd1NumberOfLink(linkNumber);
   }

   public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber) {
      return getLinksDictionary().getEnd2NumberOfLink(linkNumber);
   }

   /**
    * Unlike the add and remove methods, which drop their input without error, setting a version
    * throws.
    */
   public void setVersion(CmdbVersion version) {
      throw new UnsupportedOperationException("This is a colander result so it doesn't implement this method.");
   }

   /**
    * Reading objects or links back for an element number throws instead of returning an empty
    * collection, so a caller cannot read back what it added.
    */
   public ModelObjects getObjects(PatternElementNumber nodeNumber) {
      throw new UnsupportedOperationException("This is a colander result so it doesn't implement this method.");
   }

   public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber) {
      throw new UnsupportedOperationException("This is a colander result so it doesn't implement this method.");
   }

   public ModelLinks getLinks(PatternElementNumber linkNumber) {
      throw new UnsupportedOperationException("This is a colander result so it doesn't implement this method.");
   }

   /**
    * Every membership check returns false for any argument, null included, which matches size()
    * being 0.
    */
   public boolean contains(CmdbObjectID objectID) {
      return false;
   }

   public boolean contains(CmdbLinkID link) {
      return false;
   }

   public boolean contains(ModelLink link) {
      return false;
   }

   public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId) {
      return false;
   }

   public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId) {
      return false;
   }

   public boolean contains(PatternElementNumber linkKey, ModelLink link) {
      return false;
   }

   public boolean containsElementNumber(PatternElementNumber key) {
      return false;
   }

   /**
    * All three sizes are 0, which agrees with the empty iterators below.
    */
   public int size() {
      return 0;
   }

   public int objectsSize() {
      return 0;
   }

   public int linksSize() {
      return 0;
   }

   /**
    * Each iterator getter returns the shared EmptyIterator instance.
    */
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
      throw new UnsupportedOperationException("This is a colander result so it doesn't implement this method.");
   }

   /**
    * Stores nothing. After addObject(n, o), contains(n, o.getID()) would still be false and
    * objectsSize() would still be 0.
    */
   public void addObject(PatternElementNumber nodeNumber, ModelObject object) {
   }

   public void addObjects(PatternElementNumber nodeNumber, ModelObjects objects) {
   }

   public void addLink(PatternElementNumber linkNumber, ModelLink link) {
   }

   public void addLinks(PatternElementNumber linkNumber, ModelLinks links) {
   }

   /**
    * Removing or clearing never fails, even for entries that were never added, because there is
    * nothing to remove.
    */
   public void removeObject(PatternElementNumber nodeNumber, CmdbObjectID objectID) {
   }

   public void clearObjectEntry(PatternElementNumber nodeNumber) {
   }

   public void clearLinkEntry(PatternElementNumber linkNumber) {
   }

   public void removeObjectEntry(PatternElementNumber nodeNumber) {
   }

   public void removeLinkEntry(PatternElementNumber linkNumber) {
   }

   public void removeLink(PatternElementNumber linkNumber, CmdbLinkID linkID) {
   }

   public void removeLink(PatternElementNumber linkNumber, ModelLink link) {
   }
}
