/*
 * Builds every kind of attribute object of the class model: empty and copied containers,
 * modifiable and read only definitions, and the resolved attributes and overrides of a class. Most
 * methods hand their argument to a constructor of an implementation class in this package. The
 * container copies fill a fresh container with a deep read only copy of each element.
 * createOverriddenAttribute merges on a modifiable definition and then passes the result through
 * createAttribute, so what it returns is read only.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Creates attributes, attribute overrides, their definitions and containers.
 */
public class CmdbAttributeFactory
{
    public static CmdbModifiableAttributes createAttributes()
    {
        return new CmdbModifiableAttributesImpl();
    }

    /**
     * Modifiable attributes holding a read only copy of each of the given attributes.
     */
    public static CmdbModifiableAttributes createAttributes(CmdbAttributes attributes)
    {
        // Elements come from the read only iterator as plain objects, so each is cast to
        // ClassModelEntity for the copy and back to a definition for add. They are added in
        // iteration order, so the copy keeps the source's order. An empty source gives an empty
        // container.
        CmdbModifiableAttributes modifiableAttributes = createAttributes();
        ReadOnlyIterator iterator = attributes.getIterator();
        while (iterator.hasNext())
        {
            modifiableAttributes.add((CmdbAttributeDefinition) ((ClassModelEntity) iterator.next()).getDeepReadOnlyCopy());
        }
        return modifiableAttributes;
    }

    public static CmdbModifiableAttributeOverrides createAttributeOverrides()
    {
        return new CmdbModifiableAttributeOverridesImpl();
    }

    /**
     * Modifiable attribute overrides holding a read only copy of each of the given overrides.
     */
    public static CmdbModifiableAttributeOverrides createAttributeOverrides(CmdbAttributeOverrides attributeOverrides)
    {
        // Same pattern as the attribute copy: each override is deep copied read only and added in
        // iteration order, and an empty source gives an empty container.
        CmdbModifiableAttributeOverrides modifiableAttributeOverrides = createAttributeOverrides();
        ReadOnlyIterator iterator = attributeOverrides.getIterator();
        while (iterator.hasNext())
        {
            modifiableAttributeOverrides.add((CmdbAttributeOverrideDefinition) ((ClassModelEntity) iterator.next()).getDeepReadOnlyCopy());
        }
        return modifiableAttributeOverrides;
    }

    /**
     * A modifiable copy of the definition of the given attribute (or attribute definition).
     */
    public static CmdbModifiableAttributeDefinition createAttributeDefinition(CmdbAttributeDefinition attributeDefinition)
    {
        return new CmdbModifiableAttributeDefinitionImpl(attributeDefinition);
    }

    /**
     * Unlike createAttributeDefinition, the result has no setters; both build a new object from
     * the definition rather than returning the argument.
     */
    public static CmdbAttributeDefinition createReadOnlyAttributeDefinition(CmdbAttributeDefinition attributeDefinition)
    {
        return new CmdbAttributeDefinitionImpl(attributeDefinition);
    }

    /**
     * A modifiable override definition that so far holds only the name of the attribute it
     * overrides.
     */
    public static CmdbModifiableAttributeOverrideDefinition createAttributeOverrideDefinition(String attributeName)
    {
        return new CmdbModifiableAttributeOverrideDefinitionImpl(attributeName);
    }

    /**
     * A modifiable copy of the definition of the given attribute override (or override definition).
     */
    public static CmdbModifiableAttributeOverrideDefinition createAttributeOverrideDefinition(CmdbAttributeOverrideDefinition attributeOverride)
    {
        // Delegates, so this overload and createModifiableAttributeOverrideDefinition always
        // produce the same kind of object.
        return createModifiableAttributeOverrideDefinition(attributeOverride);
    }

    public static CmdbModifiableAttributeOverrideDefinition createModifiableAttributeOverrideDefinition(CmdbAttributeOverrideDefinition attributeOverrideDefinition)
    {
        return new CmdbModifiableAttributeOverrideDefinitionImpl(attributeOverrideDefinition);
    }

    public static CmdbAttributeOverrideDefinition createReadOnlyAttributeOverrideDefinition(CmdbAttributeOverrideDefinition attributeOverrideDefinition)
    {
        return new CmdbAttributeOverrideDefinitionImpl(attributeOverrideDefinition);
    }

    /**
     * A modifiable override of the given attribute, with no default value and no qualifiers yet.
     */
    public static CmdbModifiableAttributeOverride createAttributeOverride(CmdbAttribute attribute)
    {
        return new CmdbModifiableAttributeOverrideImpl(attribute);
    }

    /**
     * The override of a resolved class made of the given definition, its default value converted
     * to the resolved type of the attribute it overrides.
     */
    public static CmdbAttributeOverride createAttributeOverride(CmdbAttributeOverrideDefinition attributeOverrideDefinition, CmdbType resolvedType)
    {
        // The override is built on a new read only CmdbAttributeOverrideDefinitionImpl made from
        // the argument, so it never holds a modifiable definition object the caller passed in.
        return new CmdbAttributeOverrideImpl(new CmdbAttributeOverrideDefinitionImpl(attributeOverrideDefinition), resolvedType);
    }

    public static CmdbAttributeOverride createReadOnlyAttributeOverride(CmdbAttributeOverride attributeOverride)
    {
        return new CmdbAttributeOverrideImpl(attributeOverride);
    }

    /**
     * An attribute of the given name and simple type, with no qualifiers and no default value.
     */
    public static CmdbAttribute createAttribute(String name, CmdbSimpleType type)
    {
        // The simple type is used twice: serialized to text as the definition's type, and kept as
        // the resolved type, so no separate resolve step is needed.
        return new CmdbAttributeImpl(new CmdbAttributeDefinitionImpl(name, CmdbSimpleTypeSerializer.serialize(type)), type);
    }

    /**
     * The attribute of a resolved class made of a read only copy of the definition and its
     * resolved type.
     */
    public static CmdbAttribute createAttribute(CmdbAttributeDefinition attributeDefinition, CmdbType resolvedType)
    {
        return new CmdbAttributeImpl(new CmdbAttributeDefinitionImpl(attributeDefinition), resolvedType);
    }

    /**
     * The attribute a class gets when it overrides an attribute it inherits. A full override
     * replaces the qualifiers and the default value of the attribute; a partial one adds its
     * qualifiers and replaces the default value only when it has one.
     */
    public static CmdbAttribute createOverriddenAttribute(CmdbAttribute attribute, CmdbAttributeOverrideDefinition attributeOverride)
    {
        CmdbModifiableAttributeDefinitionImpl definition = new CmdbModifiableAttributeDefinitionImpl(attribute);
        // A full override starts from no qualifiers, so after the loop only the override's own
        // qualifiers remain. A partial one keeps the inherited qualifiers and adds its own.
        if (!attributeOverride.isPartiallyOverride())
        {
            definition.removeAllQualifiers();
        }
        ReadOnlyIterator iterator = attributeOverride.getQualifiers().getIterator();
        while (iterator.hasNext())
        {
            definition.addQualifier((CmdbAttributeQualifier) iterator.next());
        }
        // An explicit empty default always wins. Otherwise a partial override with a null default
        // leaves the inherited default and its list and XML flags untouched. A full override
        // copies its default even when that is null, together with its own flags. Example: the
        // inherited default is "5" and the override has no default. A partial override keeps "5";
        // a full one leaves no default.
        if (attributeOverride.hasEmptyDefaultValue())
        {
            definition.setDefaultValueAsEmpty();
        }
        else if (attributeOverride.getDefaultValue() != null || !attributeOverride.isPartiallyOverride())
        {
            definition.setDefaultValue(attributeOverride.getDefaultValue());
            definition.setIsListDefaultValue(attributeOverride.isDefaultValueListType());
            definition.setIsXmlDefaultValue(attributeOverride.isDefaultValueXmlType());
        }
        // createAttribute wraps the merged definition in a read only copy, so the modifiable
        // working definition is not exposed. The inherited resolved type is reused as it is.
        return createAttribute(definition, attribute.getResolvedType());
    }
}
