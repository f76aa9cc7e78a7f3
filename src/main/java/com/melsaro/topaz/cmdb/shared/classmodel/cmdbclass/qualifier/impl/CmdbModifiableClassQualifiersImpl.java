/*
 * Opens the inherited add and remove of CmdbClassQualifiersImpl to callers of
 * CmdbModifiableClassQualifiers by passing each call straight to the superclass. The read-only
 * view is this same object, so later changes show through it at once.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;

/**
 * Class qualifiers that can be changed. The read only view is this container itself.
 */
class CmdbModifiableClassQualifiersImpl extends CmdbClassQualifiersImpl implements CmdbModifiableClassQualifiers
{
    /**
     * Package-private, so only code in this package can create a modifiable container.
     */
    CmdbModifiableClassQualifiersImpl()
    {
    }

    public void add(CmdbClassQualifier qualifier)
    {
        super.add(qualifier);
    }

    public boolean remove(CmdbClassQualifier qualifier)
    {
        return super.remove(qualifier);
    }

    public CmdbClassQualifiers getReadOnlyClassQualifiers()
    {
        return this;
    }
}
