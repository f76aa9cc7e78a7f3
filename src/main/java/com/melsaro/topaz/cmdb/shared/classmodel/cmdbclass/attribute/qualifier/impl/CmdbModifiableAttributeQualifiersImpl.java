/*
 * A qualifier container whose add and remove are public; both delegate to BasicContainerImpl, the
 * same storage the name lookups read.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;

/**
 * Attribute qualifiers that can be changed. The read only view is this container itself.
 */
class CmdbModifiableAttributeQualifiersImpl extends CmdbAttributeQualifiersImpl implements CmdbModifiableAttributeQualifiers
{
    CmdbModifiableAttributeQualifiersImpl()
    {
    }

    public void add(CmdbAttributeQualifier qualifier)
    {
        super.add(qualifier);
    }

    public boolean remove(CmdbAttributeQualifier qualifier)
    {
        return super.remove(qualifier);
    }

    public CmdbAttributeQualifiers getReadOnlyAttributeQualifiers()
    {
        // No copy is made: the view is this same object, so later adds and removes through the
        // modifiable interface show through it.
        return this;
    }
}
