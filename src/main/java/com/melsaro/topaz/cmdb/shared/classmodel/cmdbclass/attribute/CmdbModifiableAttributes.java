package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

/**
 * Attributes that can be changed.
 */
public interface CmdbModifiableAttributes extends CmdbAttributes
{
    /**
     * Adds the attribute, replacing a held one of the same name in its place.
     */
    void add(CmdbAttributeDefinition attribute);

    /**
     * Removes the attribute of that name and returns it, or null.
     */
    Object removeByName(String attributeName);

    /**
     * A read only view of these attributes, that shows later changes.
     */
    CmdbAttributes getReadOnlyAttributes();
}
