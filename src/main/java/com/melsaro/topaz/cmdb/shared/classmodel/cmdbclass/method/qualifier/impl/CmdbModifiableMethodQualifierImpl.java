/*
 * Opens the inherited flag setters to callers by passing each call to the superclass. On copy it
 * returns a fresh plain CmdbMethodQualifierImpl built from this one, a separate object of the type
 * without setters.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifier;

/**
 * A method qualifier that can be changed. Its read only copy is a plain method qualifier.
 */
class CmdbModifiableMethodQualifierImpl extends CmdbMethodQualifierImpl implements CmdbModifiableMethodQualifier
{
    CmdbModifiableMethodQualifierImpl(CmdbMethodQualifier qualifier)
    {
        super(qualifier);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // Building through the plain type's copy constructor means the copy exposes none of these
        // setters.
        return new CmdbMethodQualifierImpl(this);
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
