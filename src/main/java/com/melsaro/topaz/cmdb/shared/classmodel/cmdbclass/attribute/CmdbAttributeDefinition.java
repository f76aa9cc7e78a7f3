/*
 * Extends the override definition with what only the declaring class sets: the type name, size
 * limit, display name and description. Qualifiers and the default value come from the override
 * part, so a definition can be used wherever an override definition is expected.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

/**
 * The definition of an attribute of a class: its name, the name of its type (a simple type or a
 * type definition), its size limit, qualifiers and default value.
 */
public interface CmdbAttributeDefinition extends CmdbAttributeOverrideDefinition
{
    String getType();

    /**
     * The largest size of a value, or null when there is no limit.
     */
    Integer getSizeLimit();

    boolean hasQualifier(String qualifierName);

    CmdbAttributeQualifier getQualifierByName(String qualifierName);

    String getDisplayName();

    String getDescription();
}
