/*
 * Presents a resolved attribute. It reuses the override implementation for storing the definition
 * and handling the default value. The attribute-only questions (type text, size limit, qualifiers,
 * display name, description) are delegated to the stored definition. The resolved type goes to the
 * superclass and is also kept here for getResolvedType.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

/**
 * An attribute of a resolved class: a read only attribute definition with its type resolved and
 * its default value converted to that type. It does not change once built.
 */
class CmdbAttributeImpl extends CmdbAttributeOverrideImpl implements CmdbAttribute
{
    private CmdbType _resolvedType;

    CmdbAttributeImpl(CmdbAttributeDefinition attributeDefinition, CmdbType resolvedType)
    {
        super(attributeDefinition, resolvedType);
        _resolvedType = resolvedType;
    }

    /**
     * The cast relies on the superclass returning the definition given to the constructor, which
     * only accepts a CmdbAttributeDefinition.
     */
    private CmdbAttributeDefinition getAttributeDefinition()
    {
        return (CmdbAttributeDefinition) getAttributeOverrideDefinition();
    }

    public CmdbType getResolvedType()
    {
        return _resolvedType;
    }

    public String getType()
    {
        return getAttributeDefinition().getType();
    }

    public Integer getSizeLimit()
    {
        return getAttributeDefinition().getSizeLimit();
    }

    public boolean hasQualifier(String qualifierName)
    {
        return getAttributeDefinition().hasQualifier(qualifierName);
    }

    public CmdbAttributeQualifier getQualifierByName(String qualifierName)
    {
        return getAttributeDefinition().getQualifierByName(qualifierName);
    }

    public String getDisplayName()
    {
        return getAttributeDefinition().getDisplayName();
    }

    public String getDescription()
    {
        return getAttributeDefinition().getDescription();
    }
}
