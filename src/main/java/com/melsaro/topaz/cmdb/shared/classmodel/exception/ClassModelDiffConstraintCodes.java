package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * A collection of validation constraints, each of them an object of
 * ClassModelDiffConstraintCode.
 * 
 */

public interface ClassModelDiffConstraintCodes extends Serializable {

    void add(ClassModelDiffConstraintCode constraintCode);

    /**
     * Iterates the codes added so far; the iterator is read-only.
     */
    ReadOnlyIterator getIterator();
    
}
