/*
 * An ordered, growable list of constraint codes with value equality, held inside action
 * validities.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The codes in the order they were added.
 */
class ClassModelDiffConstraintCodesImpl implements ClassModelDiffConstraintCodes {

    /**
     * Duplicates are kept, and nothing here rejects a null code.
     */
    private List _constraintCodes = new ArrayList();

    public void add(ClassModelDiffConstraintCode constraintCode) {
        getConstraintCodes().add(constraintCode);
    }

    public ReadOnlyIterator getIterator() {
        return new ReadOnlyIteratorImpl(getConstraintCodes().iterator());
    }

    public String toString() {
        return getConstraintCodes().toString();
    }

    /**
     * Equal to codes holding equal codes in the same order, so action validities compare by value.
     */
    public boolean equals(Object obj) {
        // instanceof also rejects null. List equality compares element by element with each code's
        // own equals, so the order of the codes matters.
        return obj instanceof ClassModelDiffConstraintCodesImpl
               && getConstraintCodes().equals(((ClassModelDiffConstraintCodesImpl) obj).getConstraintCodes());
    }

    public int hashCode() {
        // Follows the list's hash, so it agrees with equals but changes whenever a code is added.
        return getConstraintCodes().hashCode();
    }

    private List getConstraintCodes() {
        return _constraintCodes;
    }
}
