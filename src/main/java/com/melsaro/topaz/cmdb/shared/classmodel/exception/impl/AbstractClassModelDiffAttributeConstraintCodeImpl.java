/*
 * Base for constraint codes tied to one CMDB attribute. It keeps the number handling, equality and
 * hashing of ClassModelDiffConstraintCodeImpl and adds a non-null attribute that appears in
 * toString and that subclasses can read through getCmdbAttribute.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

abstract class AbstractClassModelDiffAttributeConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {

 private CmdbAttribute _cmdbAttribute;
    
    AbstractClassModelDiffAttributeConstraintCodeImpl(int constraintCode, CmdbAttribute cmdbAttribute) {
        super(constraintCode);
        setCmdbAttribute(cmdbAttribute);
    }
    
    /**
     * Appends the attribute right after the base text with no separator, for example "...Class
     * [...]Attribute [...]".
     */
    public String toString() {
        return new StringBuffer().append(super.toString()).
        append("Attribute [").
        append(getCmdbAttribute()).
        append("]").
        toString();
    }
    
    protected CmdbAttribute getCmdbAttribute() {
        return _cmdbAttribute;
    }

    /**
     * Rejects null, so subclasses can call getCmdbAttribute without checking for null.
     */
    private void setCmdbAttribute(CmdbAttribute cmdbAttribute) {
        if (cmdbAttribute == null)
            throw new IllegalArgumentException("cmdbAttribute was null");
        _cmdbAttribute = cmdbAttribute;
    }

}
