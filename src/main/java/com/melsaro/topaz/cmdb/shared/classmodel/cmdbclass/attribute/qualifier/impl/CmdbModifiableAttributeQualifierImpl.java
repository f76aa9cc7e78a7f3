/*
 * A qualifier that makes the flag setters of its base public. Everything else, XML binding
 * included, comes from CmdbAttributeQualifierImpl.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;

/**
 * A attribute qualifier that can be changed. Its read only copy is a plain attribute qualifier.
 */
class CmdbModifiableAttributeQualifierImpl extends CmdbAttributeQualifierImpl implements CmdbModifiableAttributeQualifier
{
    CmdbModifiableAttributeQualifierImpl(CmdbAttributeQualifier qualifier)
    {
        // Copies the given qualifier's state through the base class, so the same cast precondition
        // applies.
        super(qualifier);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // Returns a new object of the plain, non-modifiable class built from this one, instead of
        // returning this object.
        return new CmdbAttributeQualifierImpl(this);
    }

    public void setCreatedByFactory(Boolean createdByFactory)
    {
        super.setCreatedByFactory(createdByFactory);
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        super.setDeepCreatedByFactory(createdByFactory);
    }

    public void setModifiedByUser(Boolean modifiedByUser)
    {
        super.setModifiedByUser(modifiedByUser);
    }
}
