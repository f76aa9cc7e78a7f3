/*
 * Holds class model changes in insertion order, with no duplicate check. Callers fill it with add
 * or addAll, read it through a read-only iterator and can empty it with clear; toString walks the
 * same iterator. clone copies the list, so the copy and the original can grow apart while still
 * sharing the change objects.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *   CMDB Class Model Changes Implementation
 *
 */
class ClassModelDiffsImpl implements ClassModelDiffs {

   private List _changes;

   //Constructor
   public ClassModelDiffsImpl() {
      setChanges(new ArrayList(20));
   }

   /**
    * Starts with room for one entry and adds the given change; a null change makes add throw.
    */
   public ClassModelDiffsImpl(CmdbChange cmdbChange) {
      setChanges(new ArrayList(1));
      add(cmdbChange);
   }

   //Abstract Method Implementations
   public void add(CmdbChange change) {
      if(change == null) {
         throw new IllegalArgumentException("Attempt to add 'null' change to CmdbChanges");
      }
      getChanges().add(change);
   }

   public void addAll(CmdbChanges changes) {
      // A null or empty batch is rejected rather than ignored.
      if(changes == null || changes.isEmpty()) {
         throw new IllegalArgumentException(new StringBuffer().append("Attempt to add '").append(
                                                                         changes).append(
                                                                                            "' change to CmdbChanges").toString());
      }
      // Any other CmdbChanges implementation fails this cast with ClassCastException, because the
      // other object's list field is read directly.
      ClassModelDiffsImpl cmdbChanges = (ClassModelDiffsImpl)changes;
      getChanges().addAll(cmdbChanges._changes);
   }


   public boolean contains(CmdbChange change) {
      return getChanges().contains(change);
   }

   public ReadOnlyIterator getChangesIterator() {
      return new ReadOnlyIteratorImpl(getChanges().iterator());
   }

   public void clear() {
      getChanges().clear();
   }

   public boolean isEmpty() {
      return getChanges().isEmpty();
   }

   public int size() {
      return getChanges().size();
   }

   public Object clone() throws CloneNotSupportedException {

      ClassModelDiffsImpl cmdbChangesImpl = (ClassModelDiffsImpl)super.clone();
      // super.clone copies only the field reference, so the list is cloned here. ArrayList.clone
      // is shallow, so the changes are shared. The cast holds because the constructors install
      // only ArrayLists.
      cmdbChangesImpl.setChanges((List)((ArrayList)getChanges()).clone());
      return cmdbChangesImpl;
   }


   //Property Accessors
   private List getChanges() {
      return _changes;
   }

   private void setChanges(List changes) {
      _changes = changes;
   }

   // TODO SPECIFICATAION THESE METHOD
   public Changer getChanger() { throw new UnsupportedOperationException("getChanger is not implemented");}
   public Date getChangesDate() { throw new UnsupportedOperationException("getChangesDate is not implemented");}

   public String toString(){
      StringBuffer changesString = new StringBuffer();
      // For two changes A and B the result is "Changes:\nA\nB\n".
      changesString.append("Changes:\n");
      for(ReadOnlyIterator changesIterator = getChangesIterator(); changesIterator.hasNext();){
         CmdbChange cmdbChange =  (CmdbChange)changesIterator.next();
         changesString.append(cmdbChange.toString()).append("\n");
      }
      return changesString.toString();
   }

}
