/*
 * Holds an attribute override definition whose name, flags, default value, partial-override
 * setting and qualifiers can be changed, on top of CmdbAttributeOverrideDefinitionImpl. Its
 * qualifiers are kept in an owned modifiable collection. The constructors that take arguments pass
 * the read-only form of that collection to the base class. A read-only wrapper is built lazily and
 * kept in a field, and its getters read the base class state of this same object.
 * setDeepCreatedByFactory rebuilds all qualifiers with the new flag, and removeQualifier passes
 * its argument straight to the owned collection.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CmdbModifiableAttributeOverrideDefinitionImpl extends CmdbAttributeOverrideDefinitionImpl implements CmdbModifiableAttributeOverrideDefinition
{
    /**
     * The owned qualifier collection changed by addQualifier, removeQualifier and
     * removeAllQualifiers; it is null after the no-argument constructor.
     */
    private CmdbModifiableAttributeQualifiers _modifiableAttributeQualifiers;
    /**
     * Cached read-only wrapper; it stays null until getReadOnlyAttributeOverrideDefinition first
     * runs.
     */
    private CmdbAttributeOverrideDefinition _readOnlyAttributeOverrideDefinition;

    /**
     * Leaves both fields null and registers no qualifiers with the base class.
     */
    CmdbModifiableAttributeOverrideDefinitionImpl()
    {
    }

    CmdbModifiableAttributeOverrideDefinitionImpl(String name)
    {
        super(name);
        setModifiableAttributeQualifiers(CmdbAttributeQualifierFactory.createAttributeQualifiers());
        // Registers the read-only form of the new collection as the base class qualifiers. This
        // must follow the line above, which sets the field this line reads.
        setQualifiers(getModifiableAttributeQualifiers().getReadOnlyAttributeQualifiers());
    }

    /**
     *
     * @param attributeOverrideDefinition the original attribute override definition
     */
    CmdbModifiableAttributeOverrideDefinitionImpl(CmdbAttributeOverrideDefinition attributeOverrideDefinition)
    {
        // Only the name goes to the base constructor; the default value, qualifiers and
        // partial-override flag are copied one by one below.
        super(attributeOverrideDefinition.getName());
        // The argument is the whole source definition, so this call resolves to the private
        // overload rather than the public String setter.
        setDefaultValue(attributeOverrideDefinition);
        setModifiableAttributeQualifiers(CmdbAttributeQualifierFactory.createAttributeQualifiers(attributeOverrideDefinition.getQualifiers()));
        // Keeps the same order as the name-only constructor: first the collection is built from
        // the source's qualifiers, then its read-only form is registered.
        setQualifiers(getModifiableAttributeQualifiers().getReadOnlyAttributeQualifiers());
        setPartiallyOverride(attributeOverrideDefinition.isPartiallyOverride());
    }

    private void setDefaultValue(CmdbAttributeOverrideDefinition attributeOverrideDefinition)
    {
        // Copies the list and XML type flags before the value, so the value is set with the
        // source's type flags already in place.
        setIsListDefaultValue(attributeOverrideDefinition.isDefaultValueListType());
        setIsXmlDefaultValue(attributeOverrideDefinition.isDefaultValueXmlType());
        // An empty source default is marked through setDefaultValueAsEmpty, and the source's
        // getDefaultValue is not read. Example: a source reporting hasEmptyDefaultValue as true
        // takes the first branch whatever getDefaultValue would return.
        if (attributeOverrideDefinition.hasEmptyDefaultValue())
        {
            setDefaultValueAsEmpty();
        }
        else
        {
            // A String argument resolves to the public setDefaultValue(String) overload, not to
            // this private one.
            setDefaultValue(attributeOverrideDefinition.getDefaultValue());
        }
    }


    /**
     * @return the read-only view of this attribute override definition, created once and reused
     */
    public CmdbAttributeOverrideDefinition getReadOnlyAttributeOverrideDefinition()
    {
        // Created on first use only; after that, every call returns the same wrapper object.
        if(_readOnlyAttributeOverrideDefinition == null)
        {
            _readOnlyAttributeOverrideDefinition = new ModifiableAttrOverDefWrapper();
        }
        return _readOnlyAttributeOverrideDefinition;
    }

    /**
     * Read-only facade over the enclosing instance that exposes only
     * CmdbAttributeOverrideDefinition. Its getters call the enclosing object's base class versions
     * through the qualified super form, so later changes show through. It does not override equals
     * or hashCode, so two wrappers compare by identity.
     */
    private class ModifiableAttrOverDefWrapper implements CmdbAttributeOverrideDefinition
    {
        public CmdbAttributeQualifiers getQualifiers()
        {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.getQualifiers();
        }

        public String getDefaultValue()
        {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.getDefaultValue();
        }

        public boolean hasEmptyDefaultValue()
        {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.hasEmptyDefaultValue();
        }

        public boolean isDefaultValueXmlType()
        {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.isDefaultValueXmlType();
        }

        public boolean isDefaultValueListType()
        {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.isDefaultValueListType();
        }

        public String getName()
        {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.getName();
        }

        public Boolean isCreatedByFactory()
        {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.isCreatedByFactory();
        }

        public Boolean isModifiedByUser()
        {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.isModifiedByUser();
        }

        public ClassModelEntity getDeepReadOnlyCopy()
        {
            // Goes through the enclosing this, so the result comes from the factory-backed
            // getDeepReadOnlyCopy below.
            return CmdbModifiableAttributeOverrideDefinitionImpl.this.getDeepReadOnlyCopy();
        }

        public boolean isPartiallyOverride() {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.isPartiallyOverride();
        }
        
        public String toString() {
            return CmdbModifiableAttributeOverrideDefinitionImpl.super.toString();
        }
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
        // Sets the flag on the override itself first, then rebuilds each qualifier with the same
        // flag.
        super.setDeepCreatedByFactory(createdByFactory);

        // Flagged modifiable copies are collected before anything is cleared, so iteration over
        // getQualifiers ends before removeAllQualifiers runs. Example: with qualifiers X and Y,
        // the collection ends holding X' and Y', re-added in iteration order, each with the new
        // flag.
        List updatedQualifiers = new ArrayList();
        for(ReadOnlyIterator qualifiersIter = getQualifiers().getIterator(); qualifiersIter.hasNext();)
        {
            CmdbAttributeQualifier qualifier = (CmdbAttributeQualifier) qualifiersIter.next();

            CmdbModifiableAttributeQualifier modifiableQualifier = CmdbAttributeQualifierFactory.create(qualifier);
            modifiableQualifier.setDeepCreatedByFactory(createdByFactory);

            updatedQualifiers.add(modifiableQualifier);
        }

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
     * @param xmlDefaultValue attribute default value in xml type
     */
    public void setXmlDefaultValue(String xmlDefaultValue)
    {
        super.setXmlDefaultValue(xmlDefaultValue);
    }

    /**
     * @param partiallyOverride true if this override definition should only partially override the original definition
     */
    public void setPartiallyOverride(boolean partiallyOverride)
    {
        super.setPartiallyOverride(partiallyOverride);
    }

    /**
     * Marks the default value as empty.
     */
    public void setDefaultValueAsEmpty()
    {
        // Maps the interface method name onto the base class method setEmptyDefaultValue.
        super.setEmptyDefaultValue();
    }


    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // Hands this object to the factory as the source, whereas the cached wrapper keeps reading
        // this instance on every call.
        return CmdbAttributeFactory.createReadOnlyAttributeOverrideDefinition(this);
    }


    public void addQualifier(CmdbAttributeQualifier attributeQualifier)
    {
        getModifiableAttributeQualifiers().add(attributeQualifier);
    }

    /**
     * Removes the qualifier from the override attribute
     * @param attributeQualifier the qualifier to remove
     * @return returns true if the qualifier was removed, false otherwise
     */
    public boolean removeQualifier(CmdbAttributeQualifier attributeQualifier)
    {
        // The argument reaches the collection unchanged, with no name lookup or flag copying, and
        // the result is whatever the collection's remove returns.
        return getModifiableAttributeQualifiers().remove(attributeQualifier);
    }

    public void removeAllQualifiers()
    {
        getModifiableAttributeQualifiers().removeAll();
    }

    private CmdbModifiableAttributeQualifiers getModifiableAttributeQualifiers()
    {
        return _modifiableAttributeQualifiers;
    }

    private void setModifiableAttributeQualifiers(CmdbModifiableAttributeQualifiers modifiableAttributeQualifiers)
    {
        _modifiableAttributeQualifiers = modifiableAttributeQualifiers;
    }
}
