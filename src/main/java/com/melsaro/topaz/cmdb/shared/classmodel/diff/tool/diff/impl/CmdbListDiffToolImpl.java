/*
 * Compares two versions of a list type definition and produces add and remove entry diffs. The
 * public findDiff casts both type defs to CmdbList and delegates to a private overload. That
 * overload runs findListsDiff from a null collection, which grows through addToDiffs from the base
 * tool as differences appear. A null result becomes the shared empty collection, so callers never
 * get null. Entries are matched only by value, so the order of entries is never compared.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class is the CmdbList Diff tool
 * It is responsible to find the diff between two given lists
 */
class CmdbListDiffToolImpl extends TypeDefDiffToolImpl {

    /**
     * Find the diff between the two lists
     * @param oldTypeDef the old version of the TypeDef
     * @param newTypeDef the modified version of the TypeDef
     * @return ClassModelDiffs
     */
    public ClassModelDiffs findDiff(CmdbTypeDef oldTypeDef, CmdbTypeDef newTypeDef) {
        // Both arguments are cast, so a type def that is not a CmdbList throws ClassCastException.
        return findDiff((CmdbList)oldTypeDef, (CmdbList)newTypeDef);
    }

    private ClassModelDiffs findDiff(CmdbList oldCmdbList, CmdbList newCmdbList) {

        // Null until an entry differs; if nothing differs the shared empty instance is returned.
        ClassModelDiffs diffs = null;

        // The new list is passed first and the old list second, matching the parameter order of
        // findListsDiff.
        diffs = findListsDiff(newCmdbList, oldCmdbList, diffs);

        // Null here means both passes found nothing. For example, old {a, b} and new {b, a} hold
        // the same values and give no diff.
        if(diffs == null) {
            return EmptyClassModelDiffs.getInstance();
        }
        return diffs;
    }

    /**
     * Entries are matched by value, which is all a list entry holds, so an entry is either added or
     * removed, never changed. Added entries come first, carrying the new list; removed entries
     * carry the old list.
     */
    private ClassModelDiffs findListsDiff(CmdbList newCmdbList, CmdbList oldCmdbList, ClassModelDiffs diffs) {

        // First pass: each new entry whose value the old list lacks becomes an add diff. With old
        // {a, b} and new {b, c}, only c is added here.
        for (ReadOnlyIterator newIter = newCmdbList.getListEntries(); newIter.hasNext();) {
            CmdbListEntry newListEntry = (CmdbListEntry) newIter.next();

            if (oldCmdbList.hasValue(newListEntry.getListValue()) == false) {
                // create add list entry event
                ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddListEntry(newListEntry, newCmdbList);
                // The result is reassigned each time because diffs may still be null, and
                // addToDiffs returns the collection to use from then on.
                diffs = addToDiffs(diffs, diff);
            }
        }

        // Second pass: each old entry whose value the new list lacks becomes a remove diff. In the
        // example a is removed, and b, present in both, gives nothing.
        for (ReadOnlyIterator oldIter = oldCmdbList.getListEntries(); oldIter.hasNext();) {
            CmdbListEntry oldListEntry = (CmdbListEntry) oldIter.next();

            // Every entry is checked on its own, so an old list holding a missing value twice
            // would produce two remove diffs.
            if (newCmdbList.hasValue(oldListEntry.getListValue()) == false) {
                // create remove list entry event
                ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveListEntry(oldListEntry, oldCmdbList);
                diffs = addToDiffs(diffs, diff);
            }
        }
        // The collection is returned with add diffs ahead of remove diffs. It is still null if
        // neither pass found anything.
        return diffs;
    }
}
