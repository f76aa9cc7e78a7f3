package com.melsaro.topaz.cmdb.shared.change;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.Date;

/**
 * All changes made to the CMDB are represented with this interface.
 *
 */

public interface CmdbChanges extends Serializable, Cloneable {
   /**
    * Add the given Cmdb change to the set of Cmdb changes.
    *
    * @param cmdbChange A Cmdb change that represents atomic changes made to the CMDB.
    *
    * @exception IllegalArgumentException thrown if <code>cmdbChange</code> is <code>null</code>.
    */
   void add(CmdbChange cmdbChange);

   /**
    * Add all Cmdb changes to the set of Cmdb changes.
    *
    * @param cmdbChanges the additional Cmdb Changes
    *
    * @exception IllegalArgumentException thrown if <code>cmdbChanges</code> is <code>null</code>.
    */
   void addAll(CmdbChanges cmdbChanges);

   /**
    * There are cases where a check should be made whether a given Cmdb change
    * is already a part of the current set of Cmdb changes (changelist). This
    * method will do this check. The change is checked to be <code>equal</code>
    * to another change.
    * <p>
    * Note: This method may be time consuming for a changelist with mane changes.
    *
    *
    * @exception IllegalArgumentException if the cmdbChange is <code>null</code>.
    *
    */
   boolean contains(CmdbChange cmdbChange);

   /**
    * Returns an Iterator over the elements in this list in proper sequence (from
    * first to last element).
    * <BR/>
    * Access to the returned Iterator over CmdbChange instances should be
    * <b>read only access</b>, the returned Iterator doesn't support
    * <b>remove()</b> operation.
    * <BR>
    * Assumption: CmdbChanges don't change once they were added.
    *
    * @return an iterator of the elements in this list in proper sequence.
    */
   ReadOnlyIterator getChangesIterator();

   /**
    * Clears the changes in this set of changes.
    */
   void clear();

   /**
    * Check whether this set of changes is empty
    *
    */
   boolean isEmpty();

   /**
    * Get the size of this set of changes.
    */
   int size();

   /**
    * Returns a copy of this set of changes.
    */
   Object clone() throws CloneNotSupportedException;

   /**
    * Returns the <code>Changer</code> of the <code>CmdbChange</code>.
    */
   Changer getChanger();

   /**
    * Returns the <code>java.util.Date</code> on which the change took place.
    * The date should be comparable to the System time of the server running
    * the Changes module.
    */
   Date getChangesDate();
}
