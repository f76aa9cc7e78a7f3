package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * Mutable attribute override. Every edit goes to a modifiable override definition whose read-only
 * view is held by the base class. The resolved attribute type decides how default values are
 * stored and converted.
 */
class CmdbModifiableAttributeOverrideImpl extends CmdbAttributeOverrideImpl implements CmdbModifiableAttributeOverride
{
    private CmdbType _attributeType;
    private CmdbModifiableAttributeOverrideDefinition _modifiableAttributeOverrideDefinition;

    /**
     * Leaves the type and the definition unset. The setters below need both to be set.
     */
    CmdbModifiableAttributeOverrideImpl()
    {
    }

    public CmdbModifiableAttributeOverrideImpl(CmdbAttribute cmdbAttribute)
    {
        // The definition must exist before its read-only view is taken on the next line. The type
        // must be non-null, or setAttributeType throws.
        setModifiableAttributeOverrideDefinition(CmdbAttributeFactory.createAttributeOverrideDefinition(cmdbAttribute.getName()));
        setAttributeOverrideDefinition(getModifiableAttributeOverrideDefinition().getReadOnlyAttributeOverrideDefinition());
        setAttributeType(cmdbAttribute.getResolvedType());
    }

    /**
     * Set the name of this attribute override
     *
     * @param name the name to set
     */
    public void setName(String name)
    {
        getModifiableAttributeOverrideDefinition().setName(name);
    }

    /**
     * Set if this attribute override was created by a factory
     *
     * @param createdByFactory true if this attribute override was created by the factory
     */
    public void setCreatedByFactory(Boolean createdByFactory)
    {
        getModifiableAttributeOverrideDefinition().setCreatedByFactory(createdByFactory);
    }

    /**
     * Set if this attribute override was deeply created by a factory
     *
     * @param createdByFactory true if this attribute override was deeply created by the factory
     */
    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        getModifiableAttributeOverrideDefinition().setDeepCreatedByFactory(createdByFactory);
    }

    /**
     * Set if this attribute override was modified by the user
     *
     * @param modifiedByUser true if this attribute override was modified by the user
     */
    public void setModifiedByUser(Boolean modifiedByUser)
    {
        getModifiableAttributeOverrideDefinition().setModifiedByUser(modifiedByUser);
    }

    /**
     * Set if this attribute override partially override the attribute definition
     *
     * @param partiallyOverride false if this attribute override completely override the attribute definition
     */
    public void setPartiallyOverride(boolean partiallyOverride)
    {
        getModifiableAttributeOverrideDefinition().setPartiallyOverride(partiallyOverride);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return CmdbAttributeFactory.createReadOnlyAttributeOverride(this);
    }


    public void setDefaultValue(String defaultValue)
    {
        // XML-typed attributes store the string through setXmlDefaultValue. All other types use
        // the plain default value.
        if (getAttributeType().equals(CmdbSimpleTypes.CmdbXml))
        {
            getModifiableAttributeOverrideDefinition().setXmlDefaultValue(defaultValue);
        }
        else
        {
            getModifiableAttributeOverrideDefinition().setDefaultValue(defaultValue);
        }
        // Runs after the string is stored, so the conversion with the attribute type works on the
        // new value.
        convertAndSetDefaultValue(getAttributeType());
    }

    public void setListDefaultValue(String defaultValue)
    {
        getModifiableAttributeOverrideDefinition().setListDefaultValue(defaultValue);
        convertAndSetDefaultValue(getAttributeType());
    }

    public void setDefaultValueAsEmpty()
    {
        getModifiableAttributeOverrideDefinition().setDefaultValueAsEmpty();
        // The empty marker is set as the resolved value directly. No conversion is attempted.
        setTheResolvedDefaultValue(CmdbConstants.ClassModel.Attribute.EmptyDefaultValue);
    }

    public void setResolvedDefaultValue(Object obj)
    {
        // Turns the object into a string with the attribute type, then goes through
        // setDefaultValue. The XML check and the conversion therefore both apply.
        setDefaultValue(getAttributeType().stringValue(obj));
    }

    /**
     * Adds the new qualifier to the override attribute
     *
     * @param attributeQualifier the qualifier to add
     */
    public void addQualifier(CmdbAttributeQualifier attributeQualifier)
    {
        getModifiableAttributeOverrideDefinition().addQualifier(attributeQualifier);
    }

    /**
     * Removes the qualifier from the override attribute
     *
     * @param attributeQualifier the qualifier to remove
     * @return returns true if the qualifier was removed, false otherwise
     */
    public boolean removeQualifier(CmdbAttributeQualifier attributeQualifier)
    {
        return getModifiableAttributeOverrideDefinition().removeQualifier(attributeQualifier);
    }

    public void removeAllQualifiers()
    {
        getModifiableAttributeOverrideDefinition().removeAllQualifiers();
    }

    private CmdbModifiableAttributeOverrideDefinition getModifiableAttributeOverrideDefinition()
    {
        return _modifiableAttributeOverrideDefinition;
    }

    private void setModifiableAttributeOverrideDefinition(CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition)
    {
        _modifiableAttributeOverrideDefinition = modifiableAttributeOverrideDefinition;
    }

    private CmdbType getAttributeType()
    {
        return _attributeType;
    }

    private void setAttributeType(CmdbType type)
    {
        // A null type is rejected with IllegalArgumentException, because every default-value
        // setter depends on it.
        if (type == null)
        {
            throw new IllegalArgumentException("the attribute override type is null !!!");
        }
        _attributeType = type;
    }
}
