/*
 * Narrows adding to attribute definitions and hands out itself as the read only view.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;

/**
 * Attributes that can be changed. The read only view is this container itself.
 */
class CmdbModifiableAttributesImpl extends CmdbAttributesImpl implements CmdbModifiableAttributes
{
    CmdbModifiableAttributesImpl()
    {
    }

    public void add(CmdbAttributeDefinition attribute)
    {
        super.add(attribute);
    }

    public CmdbAttributes getReadOnlyAttributes()
    {
        // Being this object, the view reflects every later add; use getDeepReadOnlyCopy for a
        // fixed snapshot.
        return this;
    }
}
