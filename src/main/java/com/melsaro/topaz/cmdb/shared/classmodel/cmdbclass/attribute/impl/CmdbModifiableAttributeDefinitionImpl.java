/*
 * Holds an attribute definition whose name, type, default value, size limit, flags and qualifiers
 * can be changed, on top of the read behaviour inherited from CmdbAttributeDefinitionImpl.
 * Qualifiers are kept in a modifiable collection owned by this object. Each constructor that takes
 * arguments fills that collection and passes its read-only form to the base class through
 * setQualifiers. getReadOnlyAttributeDefinition wraps the live instance in an inner class that
 * exposes only the read interface, while getDeepReadOnlyCopy asks CmdbAttributeFactory to build a
 * read-only result. Most setters forward to the base class, and the qualifier methods work on the
 * owned collection.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmdbModifiableAttributeDefinitionImpl extends CmdbAttributeDefinitionImpl implements CmdbModifiableAttributeDefinition
{
    /**
     * The owned qualifier collection changed by addQualifier, removeQualifier and
     * removeAllQualifiers; it is null until a constructor with arguments sets it.
     */
    private CmdbModifiableAttributeQualifiers _modifiableAttributeQualifiers;

    /**
     * Leaves _modifiableAttributeQualifiers null and never calls initReadOnly, so no qualifiers
     * are registered with the base class.
     */
    CmdbModifiableAttributeDefinitionImpl()
    {

    }

    CmdbModifiableAttributeDefinitionImpl(String name, String type)
    {
        super(name, type);
        // Gives the new attribute its own qualifier collection from the factory.
        setModifiableAttributeQualifiers(CmdbAttributeQualifierFactory.createAttributeQualifiers());
        // Must run after the line above, because initReadOnly reads the field that line sets and
        // would fail on null.
        initReadOnly();
    }

    public CmdbModifiableAttributeDefinitionImpl(CmdbAttributeDefinition  cmdbAttributeDefinition)
    {
        super(cmdbAttributeDefinition);

        // Takes the size limit from the source and applies it through this class's setSizeLimit.
        setSizeLimit(cmdbAttributeDefinition.getSizeLimit());
        // Builds this instance's modifiable collection from the source's qualifiers through the
        // factory, before initReadOnly reads it.
        setModifiableAttributeQualifiers(CmdbAttributeQualifierFactory.createAttributeQualifiers(cmdbAttributeDefinition.getQualifiers()));
        initReadOnly();
    }

    private void initReadOnly()
    {
        // Registers the read-only form of the owned collection with the base class as its
        // qualifiers.
        setQualifiers(getModifiableAttributeQualifiers().getReadOnlyAttributeQualifiers());
    }

    /**
     * @return a new read-only view of this attribute definition
     */
    public CmdbAttributeDefinition getReadOnlyAttributeDefinition()
    {
        // Each call returns a new wrapper, so two calls give distinct objects, although their
        // equals and hashCode both come from this attribute's base implementation.
        return new CmdbAttributeDefinitionWrapper();
    }

    /**
     * Read-only facade bound to the enclosing instance that exposes only CmdbAttributeDefinition
     * methods. Every getter calls the enclosing object's base class version through the qualified
     * super form, so later changes to the enclosing attribute show through the wrapper.
     */
    private class CmdbAttributeDefinitionWrapper implements CmdbAttributeDefinition
    {
        public String getDefaultValue()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.getDefaultValue();
        }

        public boolean hasEmptyDefaultValue()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.hasEmptyDefaultValue();
        }

        public boolean isDefaultValueXmlType()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.isDefaultValueXmlType();
        }

        public boolean isDefaultValueListType()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.isDefaultValueListType();
        }

        public String getType()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.getType();
        }

        public Integer getSizeLimit()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.getSizeLimit();
        }

        public CmdbAttributeQualifiers getQualifiers()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.getQualifiers();
        }

        public boolean hasQualifier(String qualifierName)
        {
            return CmdbModifiableAttributeDefinitionImpl.super.hasQualifier(qualifierName);
        }

        public CmdbAttributeQualifier getQualifierByName(String qualifierName)
        {
            return CmdbModifiableAttributeDefinitionImpl.super.getQualifierByName(qualifierName);
        }

        public String getName()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.getName();
        }

        public Boolean isCreatedByFactory()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.isCreatedByFactory();
        }

        public Boolean isModifiedByUser()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.isModifiedByUser();
        }

        public ClassModelEntity getDeepReadOnlyCopy()
        {
            // Uses the enclosing this rather than super, so the result comes from the overriding
            // getDeepReadOnlyCopy below, which uses CmdbAttributeFactory.
            return CmdbModifiableAttributeDefinitionImpl.this.getDeepReadOnlyCopy();
        }

        public String getDisplayName()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.getDisplayName();
        }

        public String getDescription()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.getDescription();
        }

        public int hashCode()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.hashCode();
        }

        public boolean equals(Object obj)
        {
            // The comparison uses the enclosing attribute's base equals, so the wrapper's equality
            // follows the wrapped attribute rather than the wrapper's own identity.
            return CmdbModifiableAttributeDefinitionImpl.super.equals(obj);
        }

        public boolean isPartiallyOverride()
        {
            return CmdbModifiableAttributeDefinitionImpl.super.isPartiallyOverride();
        }
        
        public String toString() {
            return CmdbModifiableAttributeDefinitionImpl.super.toString();
        }
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // Hands this attribute to the factory as the source, whereas the wrapper from
        // getReadOnlyAttributeDefinition reads this instance on every call.
        return CmdbAttributeFactory.createReadOnlyAttributeDefinition(this);
    }

    public void removeAllQualifiers()
    {
        getModifiableAttributeQualifiers().removeAll();
    }

    /**
     * @param name the attribute name
     */
    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * @param createdByFactory is the attribute created by factory
     */
    public void setCreatedByFactory(Boolean createdByFactory)
    {
        super.setCreatedByFactory(createdByFactory);
    }

    /**
     * @param createdByFactory is the attribute deeply created by factory
     */
    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        // Sets the flag on the attribute itself first, then rebuilds every qualifier with the same
        // flag.
        super.setDeepCreatedByFactory(createdByFactory);
        
        // Flagged modifiable copies are collected in a list so that iteration over the current
        // qualifiers ends before anything is removed. Example: with qualifiers A and B, the list
        // holds A' and B', each carrying the new flag.
        List updatedQualifiers = new ArrayList();
        for(ReadOnlyIterator qualifiersIter = getQualifiers().getIterator(); qualifiersIter.hasNext();)
        {
            CmdbAttributeQualifier qualifier = (CmdbAttributeQualifier) qualifiersIter.next();
            
            CmdbModifiableAttributeQualifier modifiableQualifier = CmdbAttributeQualifierFactory.create(qualifier);
            modifiableQualifier.setDeepCreatedByFactory(createdByFactory);
            
            updatedQualifiers.add(modifiableQualifier);
        }
        
        // Clearing and then re-adding in list order replaces each stored qualifier with its
        // flagged copy.
        removeAllQualifiers();
        for(Iterator it = updatedQualifiers.iterator(); it.hasNext();)
        {
            CmdbModifiableAttributeQualifier modifiableQualifier = (CmdbModifiableAttributeQualifier) it.next();
            addQualifier(modifiableQualifier);   
        }
    }

    /**
     * @param modifiedByUser is the attribute modified by user
     */
    public void setModifiedByUser(Boolean modifiedByUser)
    {
        super.setModifiedByUser(modifiedByUser);
    }

    /**
     * @param description is the attribute description
     */
    public void setDescription(String description)
    {
        super.setDescription(description);
    }

    /**
     * @param displayName the display name
     */
    public void setDisplayName(String displayName)
    {
        super.setDisplayName(displayName);
    }

    public void addQualifier(CmdbAttributeQualifier qualifier)
    {
        getModifiableAttributeQualifiers().add(qualifier);
    }

    /**
     * @param qualifier qualifier to be removed
     * @return true if qualifier was successfully removed
     */
    public boolean removeQualifier(CmdbAttributeQualifier qualifier)
    {
        // When a stored qualifier has the same name, the object passed to remove is a modifiable
        // copy of the argument. That copy carries the stored qualifier's createdByFactory and
        // modifiedByUser values in place of whatever the caller set.
        if (getModifiableAttributeQualifiers().containsQualifier(qualifier.getName()))
        {
            CmdbAttributeQualifier originalQualifier = getModifiableAttributeQualifiers().getQualifierByName(qualifier.getName());

            CmdbModifiableAttributeQualifier modifiableQualifier = CmdbAttributeQualifierFactory.create(qualifier);
            modifiableQualifier.setCreatedByFactory(originalQualifier.isCreatedByFactory());
            modifiableQualifier.setModifiedByUser(originalQualifier.isModifiedByUser());
            return getModifiableAttributeQualifiers().remove(modifiableQualifier);
        }
        
        // If no stored qualifier has this name, the argument is passed unchanged and the
        // collection's remove decides the result.
        return getModifiableAttributeQualifiers().remove(qualifier);
    }

    /**
     * @param defaultValue attribute default value
     */
    public void setListDefaultValue(String defaultValue)
    {
        super.setListDefaultValue(defaultValue);
    }

    /**
     * @param defaultValue attribute default value
     */
    public void setDefaultValue(String defaultValue)
    {
        super.setDefaultValue(defaultValue);
    }

    /**
     * Marks the default value as empty.
     */
    public void setDefaultValueAsEmpty()
    {
        // Maps the interface method name onto the base class method setEmptyDefaultValue.
        super.setEmptyDefaultValue();
    }

    /**
     * @param type the attribute type
     */
    public void setType(String type)
    {
        super.setType(type);
    }

    /**
     * @param sizeLimit the attribute size limit
     */
    public void setSizeLimit(Integer sizeLimit)
    {
        super.setSizeLimit(sizeLimit);
    }

    private void setModifiableAttributeQualifiers(CmdbModifiableAttributeQualifiers modifiableAttributeQualifiers)
    {
        _modifiableAttributeQualifiers = modifiableAttributeQualifiers;
    }

    private CmdbModifiableAttributeQualifiers getModifiableAttributeQualifiers()
    {
        return _modifiableAttributeQualifiers;
    }
}
