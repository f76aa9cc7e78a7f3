/*
 * Turns a class definition into a resolved class. It checks the class type against the super class
 * chain, resolves each declared attribute's type, checks each override against the super class's
 * attributes, and merges inherited and declared attributes and methods. The super class must
 * already be resolved, because the constructor reads its full attribute and method sets, so a
 * hierarchy is built root first. Declared parts come from a read only copy of the definition, and
 * the resolved containers are held as read only views. Equality and hashing depend on the
 * definition alone.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A class resolved against its super class and the type definitions of the class model. What the
 * class declares is read from its definition; its attributes, overrides and methods are resolved
 * here. It does not change once built.
 */
class CmdbClassImpl implements CmdbClass
{
    /**
     * A read only copy of the definition made at construction; the declared getters below all
     * delegate to it.
     */
    private CmdbClassDefinition _classDefinition;
    /**
     * The resolved parent, or null for a root class; the reference is stored as given, not copied.
     */
    private CmdbClass _resolvedSuperClass;
    /**
     * The declared class type if any, else the nearest one declared up the super class chain; may
     * be null.
     */
    private String _realClassType;
    /**
     * Only the attributes this class declares, each with its resolved type.
     */
    private CmdbAttributes _classAttributes;
    /**
     * Inherited attributes, with overrides applied, followed by the declared ones.
     */
    private CmdbAttributes _allAttributes;
    private CmdbAttributeOverrides _attributeOverrides;
    private CmdbMethods _allMethods;

    /**
     * Leaves everything unset, for a subclass that sets it.
     */
    CmdbClassImpl()
    {
    }

    /**
     * Resolves the definition: the type of each attribute is looked up among the simple types and
     * then the type definitions, each override must name an attribute inherited from the super
     * class, and the inherited attributes and methods are taken from the super class.
     *
     * @throws ClassModelValidationException if an attribute type or an overridden attribute is unknown
     */
    CmdbClassImpl(CmdbClassDefinition classDefinition, CmdbClass superClass, CmdbTypeDefs typeDefs)
    {
        // The definition is stored first because getName and validateClassTypeAndSetRealClassType
        // read it.
        setClassDefinition(CmdbClassFactory.createClassDefinition(classDefinition));
        // The super class must be set before the class type is checked, since that check walks up
        // from it.
        setResolvedSuperClass(superClass);
        validateClassTypeAndSetRealClassType();

        CmdbModifiableAttributes classAttributes = CmdbAttributeFactory.createAttributes();
        ReadOnlyIterator iterator = getClassDefinition().getClassAttributes().getIterator();
        while (iterator.hasNext())
        {
            CmdbAttributeDefinition attributeDefinition = (CmdbAttributeDefinition) iterator.next();
            CmdbType type = resolveType(attributeDefinition.getType(), typeDefs);
            // An attribute whose type is neither simple nor among typeDefs stops construction with
            // an exception.
            if (type == null)
            {
                throw new ClassModelValidationException("attribute [" + attributeDefinition.getName() + "] of class ["
                                                        + getName() + "] is of unknown type [" + attributeDefinition.getType() + "]");
            }
            classAttributes.add(CmdbAttributeFactory.createAttribute(attributeDefinition, type));
        }
        setClassAttributes(classAttributes.getReadOnlyAttributes());

        CmdbModifiableAttributeOverrides attributeOverrides = CmdbAttributeFactory.createAttributeOverrides();
        iterator = getClassDefinition().getAllAttributeOverrides().getIterator();
        while (iterator.hasNext())
        {
            CmdbAttributeOverrideDefinition attributeOverride = (CmdbAttributeOverrideDefinition) iterator.next();
            // The lookup searches the super class's full attribute set, so an attribute from any
            // ancestor may be overridden; a root class may override nothing.
            CmdbAttribute inheritedAttribute = superClass == null ? null : superClass.getAttributeByName(attributeOverride.getName());
            if (inheritedAttribute == null)
            {
                throw new ClassModelValidationException("class [" + getName() + "] overrides attribute ["
                                                        + attributeOverride.getName() + "] that it does not inherit");
            }
            // The override is resolved against the inherited attribute's type.
            attributeOverrides.add(CmdbAttributeFactory.createAttributeOverride(attributeOverride, inheritedAttribute.getResolvedType()));
        }
        setAttributeOverrides(attributeOverrides.getReadOnlyAttributeOverrides());

        // Example: a super class with a and b, and a definition overriding b and declaring c, give
        // a, then b in overridden form, then c.
        CmdbModifiableAttributes allAttributes = createInheritedAndOverridenAttributes();
        iterator = getClassAttributes().getIterator();
        while (iterator.hasNext())
        {
            allAttributes.add((CmdbAttribute) iterator.next());
        }
        setAllAttributes(allAttributes.getReadOnlyAttributes());

        // Inherited methods come first, then the methods this class declares.
        CmdbModifiableMethods allMethods = createInheretedMethods();
        iterator = getClassDefinition().getClassMethods().getIterator();
        while (iterator.hasNext())
        {
            allMethods.add((CmdbMethod) iterator.next());
        }
        setAllMethods(allMethods.getReadOnlyMethods());
    }

    /**
     * A read only copy of the given class.
     */
    CmdbClassImpl(CmdbClass cmdbClass)
    {
        // Copies an already resolved class without resolving types again. The class type is still
        // checked anew, so this can throw.
        setClassDefinition(CmdbClassFactory.createClassDefinition(cmdbClass.getClassDefinition()));
        setResolvedSuperClass(cmdbClass.getResolvedSuperClass());
        validateClassTypeAndSetRealClassType();
        // Each resolved container is copied into a new one through the factories and stored as a
        // read only view.
        setClassAttributes(CmdbAttributeFactory.createAttributes(cmdbClass.getClassAttributes()).getReadOnlyAttributes());
        setAllAttributes(CmdbAttributeFactory.createAttributes(cmdbClass.getAllAttributes()).getReadOnlyAttributes());
        setAttributeOverrides(CmdbAttributeFactory.createAttributeOverrides(cmdbClass.getAllAttributeOverrides()).getReadOnlyAttributeOverrides());
        setAllMethods(CmdbMethodFactory.createMethods(cmdbClass.getAllMethods()).getReadOnlyMethods());
    }

    private static CmdbType resolveType(String typeName, CmdbTypeDefs typeDefs)
    {
        // Simple types are looked up first, so a type definition that shares a simple type's name
        // is never reached; with a null typeDefs only simple types are found.
        CmdbType type = CmdbSimpleTypes.getSimpleType(typeName);
        if (type == null && typeDefs != null)
        {
            type = typeDefs.getCmdbTypeDefByName(typeName);
        }
        return type;
    }

    /**
     * The real class type is the type the class declares, or else the first type declared up its
     * super classes. A declared type must be OBJECT or LINK and must agree with the inherited one.
     *
     * @throws ClassModelValidationException if the declared class type is wrong
     */
    protected void validateClassTypeAndSetRealClassType()
    {
        String classType = getClassDefinition().getClassType();
        String inheritedClassType = null;
        // Stops at the first ancestor that declares a type, so ancestors above it are not checked
        // here; getClassType gives only the declared type, not the real one.
        for (CmdbClass superClass = getResolvedSuperClass(); superClass != null && inheritedClassType == null;
             superClass = superClass.getResolvedSuperClass())
        {
            inheritedClassType = superClass.getClassType();
        }
        // Example: A declares LINK, B declares none, C extends B. If C declares nothing it gets
        // LINK, and if it declares OBJECT it throws. A value that is neither OBJECT nor LINK fails
        // the first check.
        if (classType != null)
        {
            if (!CmdbConstants.ClassModel.ClassType.OBJECT.equals(classType) && !CmdbConstants.ClassModel.ClassType.LINK.equals(classType))
            {
                throw new ClassModelValidationException("class [" + getName() + "] is of unknown class type [" + classType + "]");
            }
            if (inheritedClassType != null && !inheritedClassType.equals(classType))
            {
                throw new ClassModelValidationException("class [" + getName() + "] of class type [" + classType
                                                        + "] cannot inherit the class type [" + inheritedClassType + "]");
            }
        }
        // With no type declared anywhere the real type stays null, so isTypeOfObject returns
        // false.
        _realClassType = classType != null ? classType : inheritedClassType;
    }

    /**
     * The attributes of the super class, each one replaced by its overridden form when the
     * definition of this class overrides it.
     */
    protected CmdbModifiableAttributes createInheritedAndOverridenAttributes()
    {
        CmdbModifiableAttributes attributes = CmdbAttributeFactory.createAttributes();
        if (getResolvedSuperClass() == null)
        {
            return attributes;
        }
        // Override definitions come from the definition and are matched to inherited attributes by
        // name; an inherited attribute with no override is added as the same object.
        CmdbAttributeOverrides attributeOverrides = getClassDefinition().getAllAttributeOverrides();
        ReadOnlyIterator iterator = getResolvedSuperClass().getAllAttributes().getIterator();
        while (iterator.hasNext())
        {
            CmdbAttribute attribute = (CmdbAttribute) iterator.next();
            CmdbAttributeOverrideDefinition attributeOverride = attributeOverrides.getAttributeOverrideDefinitionByName(attribute.getName());
            attributes.add(attributeOverride == null ? attribute : CmdbAttributeFactory.createOverriddenAttribute(attribute, attributeOverride));
        }
        return attributes;
    }

    /**
     * The methods of the super class.
     */
    protected CmdbModifiableMethods createInheretedMethods()
    {
        // A root class starts from an empty method container; otherwise the super class's methods
        // are copied into a new modifiable one.
        if (getResolvedSuperClass() == null)
        {
            return CmdbMethodFactory.createMethods();
        }
        return CmdbMethodFactory.createMethods(getResolvedSuperClass().getAllMethods());
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // No copy is made; this object itself is returned.
        return this;
    }

    public CmdbClassDefinition getClassDefinition()
    {
        return _classDefinition;
    }

    protected void setClassDefinition(CmdbClassDefinition classDefinition)
    {
        _classDefinition = classDefinition;
    }

    public CmdbClass getResolvedSuperClass()
    {
        return _resolvedSuperClass;
    }

    protected void setResolvedSuperClass(CmdbClass resolvedSuperClass)
    {
        _resolvedSuperClass = resolvedSuperClass;
    }

    public CmdbAttributes getClassAttributes()
    {
        return _classAttributes;
    }

    protected void setClassAttributes(CmdbAttributes classAttributes)
    {
        _classAttributes = classAttributes;
    }

    public CmdbAttributes getAllAttributes()
    {
        return _allAttributes;
    }

    protected void setAllAttributes(CmdbAttributes allAttributes)
    {
        _allAttributes = allAttributes;
    }

    public CmdbAttributeOverrides getAllAttributeOverrides()
    {
        return _attributeOverrides;
    }

    protected void setAttributeOverrides(CmdbAttributeOverrides attributeOverrides)
    {
        _attributeOverrides = attributeOverrides;
    }

    public CmdbMethods getAllMethods()
    {
        return _allMethods;
    }

    protected void setAllMethods(CmdbMethods allMethods)
    {
        _allMethods = allMethods;
    }

    public CmdbAttribute getAttributeByName(String attributeName)
    {
        // Searches all attributes, inherited ones included, so an overridden attribute comes back
        // in its overridden form.
        return getAllAttributes().getAttributeByName(attributeName);
    }

    public CmdbAttributes getAttributesByQualifier(CmdbAttributeQualifierDef qualifierDef)
    {
        // Matches by qualifier name; each call builds a new container, which is empty when no
        // attribute carries the qualifier.
        CmdbModifiableAttributes attributes = CmdbAttributeFactory.createAttributes();
        ReadOnlyIterator iterator = getAllAttributes().getIterator();
        while (iterator.hasNext())
        {
            CmdbAttribute attribute = (CmdbAttribute) iterator.next();
            if (attribute.hasQualifier(qualifierDef.getName()))
            {
                attributes.add(attribute);
            }
        }
        return attributes.getReadOnlyAttributes();
    }

    public CmdbAttributes getIDAttributesSortedByName()
    {
        List idAttributes = new ArrayList();
        // The ID attributes are copied into a list so Collections.sort can order them.
        ReadOnlyIterator iterator = getAttributesByQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE).getIterator();
        while (iterator.hasNext())
        {
            idAttributes.add(iterator.next());
        }
        Collections.sort(idAttributes, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                // String.compareTo orders by character code, so uppercase sorts before lowercase:
                // Zeta comes before alpha.
                return ((CmdbAttribute) o1).getName().compareTo(((CmdbAttribute) o2).getName());
            }
        });
        CmdbModifiableAttributes sortedAttributes = CmdbAttributeFactory.createAttributes();
        for (Iterator it = idAttributes.iterator(); it.hasNext();)
        {
            // Added in sorted order to a new container, which is returned as a read only view.
            sortedAttributes.add((CmdbAttribute) it.next());
        }
        return sortedAttributes.getReadOnlyAttributes();
    }

    public boolean isTypeOfObject()
    {
        // Uses the real type, so a class that inherits OBJECT without declaring it also returns
        // true.
        return CmdbConstants.ClassModel.ClassType.OBJECT.equals(_realClassType);
    }

    public String getName()
    {
        return getClassDefinition().getName();
    }

    public Boolean isCreatedByFactory()
    {
        return getClassDefinition().isCreatedByFactory();
    }

    public Boolean isModifiedByUser()
    {
        return getClassDefinition().isModifiedByUser();
    }

    public String getDisplayName()
    {
        return getClassDefinition().getDisplayName();
    }

    public String getDescription()
    {
        return getClassDefinition().getDescription();
    }

    public String getSuperClass()
    {
        return getClassDefinition().getSuperClass();
    }

    public String getClassType()
    {
        // Returns only the declared type, which may be null even when isTypeOfObject is true.
        return getClassDefinition().getClassType();
    }

    public CmdbClassQualifiers getClassQualifiers()
    {
        return getClassDefinition().getClassQualifiers();
    }

    public boolean hasQualifier(String qualifierName)
    {
        return getClassDefinition().hasQualifier(qualifierName);
    }

    public CmdbClassQualifier getQualifierByName(String qualifierName)
    {
        return getClassDefinition().getQualifierByName(qualifierName);
    }

    public CmdbMethods getClassMethods()
    {
        return getClassDefinition().getClassMethods();
    }

    public String toString()
    {
        return "class [" + getName() + "]";
    }

    /**
     * Equal to any class whose definition is equal to the definition of this one.
     */
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof CmdbClass)) return false;
        // Compares definitions only, so two classes resolved against different super classes or
        // type definitions can still be equal.
        return getClassDefinition().equals(((CmdbClass) o).getClassDefinition());
    }

    public int hashCode()
    {
        // Hashes the definition alone, in step with equals.
        return getClassDefinition().hashCode();
    }
}
