package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class is the CmdbEnum Diff tool
 * It is responsible to find the diff between two given enums
 */
class CmdbEnumDiffToolImpl extends TypeDefDiffToolImpl {

    /**
     * Find the diff between the two enums
     * @param oldTypeDef the old version of the TypeDef
     * @param newTypeDef the modified version of the TypeDef
     * @return ClassModelDiffs
     */
    public ClassModelDiffs findDiff(CmdbTypeDef oldTypeDef, CmdbTypeDef newTypeDef) {
        // Both arguments are cast, so a type def that is not a CmdbEnum throws ClassCastException.
        // The factory picks this tool by the updated type def only; the old one is cast unchecked.
        return findDiff((CmdbEnum)oldTypeDef, (CmdbEnum)newTypeDef);
    }

    /**
     * internal find diff
     * @param oldCmdbEnum the old version of the enum
     * @param newCmdbEnum the modified version of the enum
     * @return ClassModelDiffs
     */
    private ClassModelDiffs findDiff(CmdbEnum oldCmdbEnum, CmdbEnum newCmdbEnum) {

        // Null until an entry differs. If nothing differs, the shared empty instance is returned
        // instead.
        ClassModelDiffs diffs = null;

        diffs = findEnumsDiff(newCmdbEnum, oldCmdbEnum, diffs);

        if(diffs == null) {
            return EmptyClassModelDiffs.getInstance();
        }
        return diffs;
    }

    /**
     * Find diff between two enums entries
     * @param newCmdbEnum the new enum
     * @param oldCmdbEnum the original enum
     * @param diffs the diffs object to hold the enum entries diff
     *
     * @return ClassModelDiffs
     */
    private ClassModelDiffs findEnumsDiff(CmdbEnum newCmdbEnum, CmdbEnum oldCmdbEnum, ClassModelDiffs diffs) {

        for (ReadOnlyIterator newIter = newCmdbEnum.getEnumerators(); newIter.hasNext();) {
            CmdbEnumEntry newEnumEntry = (CmdbEnumEntry) newIter.next();

            // Entries are matched by key. Same key with an unequal entry is emitted as a remove of
            // the old entry then an add of the new one, never as an update.
            if ( oldCmdbEnum.hasKey(newEnumEntry.getEnumKey()) ) {

                if( oldCmdbEnum.getEnumEntryByKey(newEnumEntry.getEnumKey()).equals(newEnumEntry) == false) {
                    // a changed entry is replaced: remove the old one and add the new one
                    ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveEnumEntry(
                        oldCmdbEnum.getEnumEntryByKey(newEnumEntry.getEnumKey()), newCmdbEnum);
                    diffs = addToDiffs(diffs, diff);

                    diff = ClassModelAtomicDiffFactory.createAddEnumEntry(newEnumEntry, newCmdbEnum);
                    diffs = addToDiffs(diffs, diff);
                }
                continue;
            }
            // create add enum event
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddEnumEntry(newEnumEntry, newCmdbEnum);
            diffs = addToDiffs(diffs, diff);
        }

        for (ReadOnlyIterator oldIter = oldCmdbEnum.getEnumerators(); oldIter.hasNext();) {
            CmdbEnumEntry oldEnumEntry = (CmdbEnumEntry) oldIter.next();
            // Dropped keys are removed against the old enum, while the remove inside a replacement
            // above carries the new enum.
            if ( newCmdbEnum.hasKey(oldEnumEntry.getEnumKey()) == false) {
                // create remove enum event
                ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveEnumEntry(oldEnumEntry, oldCmdbEnum);
                diffs = addToDiffs(diffs, diff);
            }
        }
        return diffs;
    }
}
