package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

/**
 * Attribute overrides that can be changed.
 */
public interface CmdbModifiableAttributeOverrides extends CmdbAttributeOverrides
{
    /**
     * Adds the override, replacing a held one of the same name in its place.
     */
    void add(CmdbAttributeOverrideDefinition attributeOverride);

    /**
     * Removes the override of that name and returns it, or null.
     */
    Object removeByName(String attributeName);

    /**
     * A read only view of these overrides, that shows later changes.
     */
    CmdbAttributeOverrides getReadOnlyAttributeOverrides();
}
