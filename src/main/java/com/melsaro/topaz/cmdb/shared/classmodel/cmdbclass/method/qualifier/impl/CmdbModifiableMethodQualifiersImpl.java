/*
 * Opens add and remove of the inherited name-keyed container to callers by passing each call to
 * the superclass, and returns itself as the read only view.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifiers;

/**
 * Method qualifiers that can be changed. The read only view is this container itself.
 */
class CmdbModifiableMethodQualifiersImpl extends CmdbMethodQualifiersImpl implements CmdbModifiableMethodQualifiers
{
    CmdbModifiableMethodQualifiersImpl()
    {
    }

    public void add(CmdbMethodQualifier qualifier)
    {
        super.add(qualifier);
    }

    public boolean remove(CmdbMethodQualifier qualifier)
    {
        return super.remove(qualifier);
    }

    public CmdbMethodQualifiers getReadOnlyMethodQualifiers()
    {
        // This is the same object, so the view follows every later add, remove or removeAll.
        return this;
    }
}
