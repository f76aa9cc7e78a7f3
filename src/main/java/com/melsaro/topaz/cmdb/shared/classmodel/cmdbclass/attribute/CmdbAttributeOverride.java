package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

/**
 * An attribute override within a resolved class: its default value is converted to the type of
 * the attribute.
 */
public interface CmdbAttributeOverride extends CmdbAttributeOverrideDefinition
{
    /**
     * The default value converted to the attribute type, the empty default value marker, or null
     * when there is no default value.
     */
    Object getResolvedDefaultValue();
}
