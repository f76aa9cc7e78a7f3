/*
 * Makes a class definition changeable by holding its four parts (qualifiers, attributes, attribute
 * overrides, methods) in modifiable containers and pointing the base class at their read only
 * views. Reads through the base therefore see every add or remove made here. Both constructors
 * must fill all four fields before initReadOnly runs. The copy constructor lets the base copy the
 * source first, then rebuilds attributes, overrides and methods from the base's copies and
 * qualifiers from the source itself.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A class definition that can be changed. It keeps modifiable copies of the qualifiers,
 * attributes, overrides and methods it was made from; the base class shows them. Its read only
 * view is itself, so the view shows later changes.
 */
class CmdbModifiableClassDefinitionImpl extends CmdbClassDefinitionImpl implements CmdbModifiableClassDefinition
{
    /**
     * Owned by this definition and changed only through its add and remove methods and
     * setDeepCreatedByFactory; the base class sees them only through the views installed by
     * initReadOnly.
     */
    private CmdbModifiableClassQualifiers _modifiableClassQualifiers;
    private CmdbModifiableAttributes _modifiableClassAttributes;
    private CmdbModifiableAttributeOverrides _modifiableAttributeOverrides;
    private CmdbModifiableMethods _modifiableClassMethods;

    CmdbModifiableClassDefinitionImpl(CmdbClassDefinition classDefinition)
    {
        super(classDefinition);
        _modifiableClassQualifiers = CmdbClassQualifierFactory.createQualifiers();
        ReadOnlyIterator iterator = classDefinition.getClassQualifiers().getIterator();
        while (iterator.hasNext())
        {
            _modifiableClassQualifiers.add(CmdbClassQualifierFactory.createQualifier((CmdbClassQualifier) iterator.next()));
        }
        // the base copy already turned every entry into a read only definition
        _modifiableClassAttributes = CmdbAttributeFactory.createAttributes(getClassAttributes());
        _modifiableAttributeOverrides = CmdbAttributeFactory.createAttributeOverrides(getAllAttributeOverrides());
        // createMethods adds each method's deep read only copy. A plain CmdbMethodImpl returns
        // itself, so it stays the same object the base copy holds, while a
        // CmdbModifiableMethodImpl is replaced by a new plain method.
        _modifiableClassMethods = CmdbMethodFactory.createMethods(getClassMethods());
        // Must come last: until here the base still holds the containers set by super, and this
        // swaps them for views of the four new modifiable containers so later edits show through
        // the base getters.
        initReadOnly();
    }

    /**
     * A new, empty definition of a class named in the name space, extending the super class.
     */
    CmdbModifiableClassDefinitionImpl(String nameSpace, String className, String superClassName)
    {
        // With no source to copy, the name and super class are set directly and all four
        // containers start empty.
        setName(nameSpace, className);
        setSuperClass(superClassName);
        _modifiableClassQualifiers = CmdbClassQualifierFactory.createQualifiers();
        _modifiableClassAttributes = CmdbAttributeFactory.createAttributes();
        _modifiableAttributeOverrides = CmdbAttributeFactory.createAttributeOverrides();
        _modifiableClassMethods = CmdbMethodFactory.createMethods();
        initReadOnly();
    }

    /**
     * Installs the four read only views on the base class; it reads all four fields, so calling it
     * before they are assigned would throw a NullPointerException.
     */
    private void initReadOnly()
    {
        setClassQualifiers(_modifiableClassQualifiers.getReadOnlyClassQualifiers());
        setClassAttributes(_modifiableClassAttributes.getReadOnlyAttributes());
        setAttributeOverrides(_modifiableAttributeOverrides.getReadOnlyAttributeOverrides());
        setClassMethods(_modifiableClassMethods.getReadOnlyMethods());
    }

    /**
     * Returns this object, not a copy, so holders of the result see every later change to
     * qualifiers, attributes, overrides, methods and the other fields.
     */
    public CmdbClassDefinition getReadOnlyClassDefinition()
    {
        return this;
    }

    /**
     * Unlike getReadOnlyClassDefinition, this asks the factory for a definition made from the
     * current state of this one.
     */
    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return CmdbClassFactory.createClassDefinition(this);
    }

    /**
     * This and the setters below pass straight to the base setters, giving the modifiable
     * interface its public setters.
     */
    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Joins name space and class name into one qualified name and passes that to the base, through
     * a different setName overload than the one setName(String) uses.
     */
    public void setName(String nameSpace, String className)
    {
        super.setName(CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, className));
    }

    public void setSuperClass(String superClassName)
    {
        super.setSuperClass(superClassName);
    }

    public void setClassType(String classType)
    {
        super.setClassType(classType);
    }

    public void setDisplayName(String displayName)
    {
        super.setDisplayName(displayName);
    }

    public void setDescription(String description)
    {
        super.setDescription(description);
    }

    public void setCreatedByFactory(Boolean createdByFactory)
    {
        super.setCreatedByFactory(createdByFactory);
    }

    public void setModifiedByUser(Boolean modifiedByUser)
    {
        super.setModifiedByUser(modifiedByUser);
    }

    /**
     * Sets the flag here and puts in place of every qualifier, attribute, override and method a
     * copy carrying it.
     */
    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        super.setDeepCreatedByFactory(createdByFactory);
        // Each loop reads a held entry, makes a modifiable copy through the matching factory, sets
        // the flag deeply on the copy and adds it back into the same container.
        ReadOnlyIterator iterator = _modifiableClassQualifiers.getIterator();
        while (iterator.hasNext())
        {
            CmdbModifiableClassQualifier qualifier = CmdbClassQualifierFactory.createQualifier((CmdbClassQualifier) iterator.next());
            qualifier.setDeepCreatedByFactory(createdByFactory);
            _modifiableClassQualifiers.add(qualifier);
        }
        iterator = _modifiableClassAttributes.getIterator();
        while (iterator.hasNext())
        {
            CmdbModifiableAttributeDefinition attribute = CmdbAttributeFactory.createAttributeDefinition((CmdbAttributeDefinition) iterator.next());
            attribute.setDeepCreatedByFactory(createdByFactory);
            _modifiableClassAttributes.add(attribute);
        }
        iterator = _modifiableAttributeOverrides.getIterator();
        while (iterator.hasNext())
        {
            CmdbModifiableAttributeOverrideDefinition attributeOverride =
                    CmdbAttributeFactory.createModifiableAttributeOverrideDefinition((CmdbAttributeOverrideDefinition) iterator.next());
            attributeOverride.setDeepCreatedByFactory(createdByFactory);
            _modifiableAttributeOverrides.add(attributeOverride);
        }
        iterator = _modifiableClassMethods.getIterator();
        while (iterator.hasNext())
        {
            CmdbModifiableMethod method = CmdbMethodFactory.create((CmdbMethod) iterator.next());
            method.setDeepCreatedByFactory(createdByFactory);
            // Per CmdbModifiableMethods, add replaces the held method of the same name in its
            // place, so the method list keeps its order and size.
            _modifiableClassMethods.add(method);
        }
    }

    public void addAttribute(CmdbAttributeDefinition attributeDefinition)
    {
        _modifiableClassAttributes.add(attributeDefinition);
    }

    public CmdbAttributeDefinition removeAttribute(String attributeName)
    {
        return (CmdbAttributeDefinition) _modifiableClassAttributes.removeByName(attributeName);
    }

    public void addAttributeOverride(CmdbAttributeOverrideDefinition attributeOverrideDefinition)
    {
        _modifiableAttributeOverrides.add(attributeOverrideDefinition);
    }

    public CmdbAttributeOverrideDefinition removeAttributeOverride(String attributeName)
    {
        return (CmdbAttributeOverrideDefinition) _modifiableAttributeOverrides.removeByName(attributeName);
    }

    public void addMethod(CmdbMethod method)
    {
        _modifiableClassMethods.add(method);
    }

    /**
     * Removes by equality, not by name. For a CmdbMethodImpl that means matching base fields,
     * type, command, parameters and qualifiers, so a plain method and a modifiable one can match.
     */
    public boolean removeMethod(CmdbMethod method)
    {
        return _modifiableClassMethods.remove(method);
    }

    /**
     * The method returned by removeByName, or null when none had that name, is discarded, so the
     * caller cannot tell whether one was removed.
     */
    public void removeMethod(String methodName)
    {
        _modifiableClassMethods.removeByName(methodName);
    }

    public void addQualifier(CmdbClassQualifier qualifier)
    {
        _modifiableClassQualifiers.add(qualifier);
    }

    public boolean removeQualifier(CmdbClassQualifier qualifier)
    {
        return _modifiableClassQualifiers.remove(qualifier);
    }
}
