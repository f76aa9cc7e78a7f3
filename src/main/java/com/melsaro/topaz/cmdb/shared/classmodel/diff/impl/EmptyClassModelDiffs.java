/*
 * Represents a change set with nothing in it. One shared instance from getInstance answers size 0,
 * isEmpty true and contains false, and returns an empty iterator. It refuses add and addAll with
 * UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.Date;

/**
* CMDB Empty Changes imple
*
*/
public class EmptyClassModelDiffs implements ClassModelDiffs {

   /**
    * Built once, when the class loads.
    */
   private static final ClassModelDiffs _theInstance = new EmptyClassModelDiffs();

   public static ClassModelDiffs getInstance() {

      return _theInstance;
   }

   private EmptyClassModelDiffs() {
   }

   //Abstract Method Implementations
   public int size() {
      return  0;
   }

   public void add(CmdbChange change) {
      throw new UnsupportedOperationException();
   }

   public void addAll(CmdbChanges changes) {
     throw new UnsupportedOperationException();
   }

   public boolean contains(CmdbChange change) {
      return false;
   }

   public ReadOnlyIterator getChangesIterator() {
      return EmptyIterator.getInstance();
   }

   /**
    * There is nothing to remove, so clearing does nothing and never throws.
    */
   public void clear() {
   }

   public boolean isEmpty() {
      return true;
   }

   /**
    * With no state to copy, the clone is the singleton itself, which keeps getInstance's object
    * the only instance.
    */
   public Object clone() throws CloneNotSupportedException {
      return this;
   }

   // TODO SPECIFICATAION THESE METHOD
   public Changer getChanger() { throw new UnsupportedOperationException("getChanger is not implemented");}
   public Date getChangesDate() { throw new UnsupportedOperationException("getChangesDate is not implemented");}

}
