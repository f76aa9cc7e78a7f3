/*
 * Base constraint code that stores a single integer code. Equality and hashing depend only on that
 * number, so any two codes with the same number compare equal, whatever their subclass.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;

class ClassModelDiffConstraintCodeImpl implements
        ClassModelDiffConstraintCode {

    private int _constraintCode;
    
    ClassModelDiffConstraintCodeImpl(int constraintCode) {
        super();
        setConstraintCode(constraintCode);
    }
    
    public String toString() {
        return new StringBuffer().append(
        "Constraint code = ").
        append("ConstraintCode [").
        append(String.valueOf(getConstraintCode())).
        append("] Class [").
        append(this.getClass()).
        append("]").
        toString();
    }    
    
    /**
     * Identity match first, then number match. Because this uses instanceof, a base code 204
     * equals an attribute-in-patterns code 204.
     */
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        }
        if (!(obj instanceof ClassModelDiffConstraintCodeImpl)) {
            return false;
        }
        ClassModelDiffConstraintCodeImpl other = (ClassModelDiffConstraintCodeImpl) obj;
        return (getConstraintCode() == other.getConstraintCode());
    }
    
    /**
     * Uses only the code number, so it stays consistent with equals; for example, code 204 gives
     * 3876.
     */
    public int hashCode() {
        return getConstraintCode() * 19;
    }

    /**
     * Base codes are never satisfied; subclasses override this to ask the checker.
     */
    public boolean isConstraintSatisfied(
            ConstraintChecker constraintChecker) {
        return false;
    }

    private int getConstraintCode() {
        return _constraintCode;
    }

    private void setConstraintCode(int constraintCode) {
        _constraintCode = constraintCode;
    }

}
