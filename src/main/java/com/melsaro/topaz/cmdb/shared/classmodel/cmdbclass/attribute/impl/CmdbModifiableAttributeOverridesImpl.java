/*
 * Opens the base container's add to override definitions only, and hands out the container itself
 * as its read only view.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;

/**
 * Attribute overrides that can be changed. The read only view is this container itself.
 */
class CmdbModifiableAttributeOverridesImpl extends CmdbAttributeOverridesImpl implements CmdbModifiableAttributeOverrides
{
    CmdbModifiableAttributeOverridesImpl()
    {
    }

    public void add(CmdbAttributeOverrideDefinition attributeOverride)
    {
        super.add(attributeOverride);
    }

    public CmdbAttributeOverrides getReadOnlyAttributeOverrides()
    {
        // This same object, not a copy, so later adds show through the view. getDeepReadOnlyCopy
        // gives a fixed snapshot.
        return this;
    }
}
