/*
 * Acts as a read-only TQL result that claims to hold every object and link. Every contains query
 * and containsElementNumber returns true for any arguments. A check made against it therefore lets
 * everything through. Link-end numbers are resolved through the default links dictionary installed
 * by the constructor. Content access, sizes, iterators and the version all throw
 * UnsupportedOperationException, so the object is usable only for membership and link-end
 * questions.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 A result that claims to contain every object and link. It answers all contains queries
 with true; every other query is unsupported.
 */
class ContainsAllResult implements TqlResult {

   /** resolves link numbers to the numbers of their end nodes */
   private LinksDictionary _linksDictionary;

   /**
    * Uses the shared default dictionary through the null-checking setter, so the link-end lookups
    * never hit a null field.
    */
   public ContainsAllResult() {
      setLinksDictionary(DefaultLinksDictionary.getInstance());
   }

   private LinksDictionary getLinksDictionary() {
      return _linksDictionary;
   }

   /**
    * A null argument raises IllegalArgumentException and leaves the field unchanged.
    */
   private void setLinksDictionary(LinksDictionary linksDictionary) {
      if (linksDictionary == null) {
         throw new IllegalArgumentException("Received null linksDictionary");
      } else {
         _linksDictionary = linksDictionary;
      }
   }

   /**
    * The two link-end lookups are the only queries that consult real data.
    */
   public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber) {
      return getLinksDictionary().getEnd1NumberOfLink(linkNumber);
   }

   public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber) {
      return getLinksDictionary().getEnd2NumberOfLink(linkNumber);
   }

   /**
    * Listing contents is impossible for an unbounded "everything", so each content getter throws
    * instead of returning a value.
    */
   public ModelObjects getObjects(PatternElementNumber key) {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   public ModelObjects getObjectsOrNull(PatternElementNumber key) {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   public ModelLinks getLinks(PatternElementNumber key) {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   /**
    * Returns true without looking at the argument, so even an ID that is unknown anywhere counts
    * as contained.
    */
   public boolean contains(CmdbObjectID objectID) {
      return true;
   }

   public boolean contains(CmdbLinkID linkID) {
      return true;
   }

   public boolean contains(ModelLink link) {
      return true;
   }

   /**
    * The element number is ignored as well: contains(n, id) is true for every n, including numbers
    * absent from any pattern.
    */
   public boolean contains(PatternElementNumber key, CmdbObjectID value) {
      return true;
   }

   public boolean contains(PatternElementNumber key, CmdbLinkID value) {
      return true;
   }

   public boolean contains(PatternElementNumber key, ModelLink value) {
      return true;
   }

   /**
    * Every element number counts as present.
    */
   public boolean containsElementNumber(PatternElementNumber key) {
      return true;
   }

   /**
    * Sizes throw rather than return a count, so a caller cannot mistake this result for an empty
    * one.
    */
   public int size() {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   public int objectsSize() {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   public int linksSize() {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   /**
    * Iteration is unsupported for the same reason as the sizes.
    */
   public ReadOnlyIterator getObjectResultEntryIterator() {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   public ReadOnlyIterator getLinkResultEntryIterator() {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   public ReadOnlyIterator getDataResultEntryIterator() {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }

   /**
    * No version is kept, so asking for one fails.
    */
   public CmdbVersion getCmdbVersion() {
      throw new UnsupportedOperationException("This contains all result should only reply to contains queries.");
   }
}
