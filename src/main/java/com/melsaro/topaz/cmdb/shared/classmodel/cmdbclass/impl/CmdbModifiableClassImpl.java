/*
 * Builds an editable class model, either by copying an existing CmdbClass or by starting from a
 * name and a superclass. It keeps a modifiable class definition plus modifiable collections of
 * attributes, attribute overrides and methods, and passes their read-only forms to the superclass
 * setters. Each constructor sets the definition first, then the superclass's class definition,
 * then validates the class type, and only then builds the collections. The public mutators write
 * to the definition and, for attributes, overrides and methods, also to the matching modifiable
 * collections.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class represents a modifiable Cmdb CI Class Definition.
 *
 */

class CmdbModifiableClassImpl extends CmdbClassImpl implements CmdbModifiableClass
{
   /**
    * Every public setter writes through this definition; its setter rejects null, so after
    * construction it is never null.
    */
   private CmdbModifiableClassDefinition _modifiableClassDefinition;

   /**
    * Attributes are held twice: the "all" set has inherited plus class attributes, the "class" set
    * only those declared here, and addAttribute and removeAttribute update both.
    */
   private CmdbModifiableAttributes _modifiableAllAttributes;
   private CmdbModifiableAttributes _modifiableClassAttributes;
   private CmdbModifiableAttributeOverrides _modifiableAttributeOverrides;
   /**
    * The "all" methods are inherited plus class methods; the "class" methods come from the
    * definition's own method list.
    */
   private CmdbModifiableMethods _modifiableAllMethods;
   private CmdbModifiableMethods _modifiableClassMethods;


   /**
    * Creates a modifiable copy of the CmdbClass supplied in the argument.
    *
    * @param cmdbClass Object that implements the CmdbClass interface.
    */
   CmdbModifiableClassImpl(CmdbClass cmdbClass)
   {
      // The definition is copied first because the read-only class definition below is taken from
      // it.
      setModifiableClassDefinition(new CmdbModifiableClassDefinitionImpl(cmdbClass.getClassDefinition()));
      // Keeps the same resolved parent as the source class.
      setResolvedSuperClass(cmdbClass.getResolvedSuperClass());

      // The superclass only ever sees the read-only form of the modifiable definition.
      setClassDefinition(getModifiableClassDefinition().getReadOnlyClassDefinition());
      validateClassTypeAndSetRealClassType();
      // Copies the source's collections rather than rebuilding inheritance from the parent.
      modifiableInit(cmdbClass);
   }
   
   // build a top level class so we can begin modifying it
   CmdbModifiableClassImpl(String className, CmdbClass superClass)
   {
      // Delegates with a null namespace.
      this(null, className, superClass);
   }
   
   // build a top level class so we can begin modifying it
   CmdbModifiableClassImpl(String nameSpace, String className, CmdbClass superClass)
   {
      // superClass must not be null, since its name is read on the next step and a null value
      // throws NullPointerException.
      setResolvedSuperClass(superClass);

      // The definition records the parent by name only; the resolved object is kept separately
      // above.
      setModifiableClassDefinition(new CmdbModifiableClassDefinitionImpl(nameSpace, className, superClass.getName()));

      setClassDefinition(getModifiableClassDefinition().getReadOnlyClassDefinition());
      validateClassTypeAndSetRealClassType();

      // A new class starts with no class attributes and no overrides of its own.
      modifiableInit();
   }

   private void modifiableInit()
   {
      // Empty collections from the factory, so the "all" attributes end up holding only inherited
      // ones.
      CmdbAttributes classAttrs = CmdbAttributeFactory.createAttributes();
      createModifiableAttributes(classAttrs);
      CmdbAttributeOverrides overrides = CmdbAttributeFactory.createAttributeOverrides();
      createModfiableAttributeOverrides(overrides);
      createModifiableMethods();
   }


   private void modifiableInit(CmdbClass cmdbClass)
   {
      // Both class and all attributes are copied from the source, so inherited attributes come
      // from the source's snapshot.
      createModifiableAttributes(cmdbClass);
      // Takes every override the source reports, not only those declared on it.
      createModfiableAttributeOverrides(cmdbClass.getAllAttributeOverrides());
      createModifiableMethods();
   }


   private void createModifiableAttributes(CmdbClass cmdbClass)
   {
      // must create deep copy here as well, because this object is modifiable
      setModifiableClassAttributes(createModifiableAttributesWithDeepCopy(cmdbClass.getClassAttributes()));
      // A separate copy from the class set, so later edits must touch both, as addAttribute and
      // removeAttribute do.
      setModifiableAllAttributes(createModifiableAttributesWithDeepCopy(cmdbClass.getAllAttributes()));
      // Read-only forms are pushed to the superclass only after both modifiable sets exist.
      setClassAttributes(getModifiableClassAttributes().getReadOnlyAttributes());
      setAllAttributes(getModifiableAllAttributes().getReadOnlyAttributes());
   }

   private void createModifiableAttributes(CmdbAttributes classAttributes)
   {
      // must create deep copy here as well, because this object is modifiable
      setModifiableClassAttributes(createModifiableAttributesWithDeepCopy(classAttributes));
      // Starts from the inherited and overridden attributes, then appends the class attributes;
      // for example, inherited a and b plus class c gives a, b, c.
      CmdbModifiableAttributes modifiableAllAttributes = createInheritedAndOverridenAttributes();

      ReadOnlyIterator itr = getModifiableClassAttributes().getIterator();
      while(itr.hasNext())
      {
         // The iterator yields Object, so each entry is cast back to CmdbAttribute.
         modifiableAllAttributes.add((CmdbAttribute)itr.next());
      }
      setModifiableAllAttributes(modifiableAllAttributes);
      setClassAttributes(getModifiableClassAttributes().getReadOnlyAttributes());
      setAllAttributes(getModifiableAllAttributes().getReadOnlyAttributes());
   }


   private void createModfiableAttributeOverrides(CmdbAttributeOverrides classAttributesOverrides)
   {
      setModifiableAttributeOverrides(createClassModifiableAttributeOverrides(classAttributesOverrides));
      // The superclass gets the read-only form of the overrides just built.
      setAttributeOverrides(getModifiableAttributeOverrides().getReadOnlyAttributeOverrides());
   }


   /**
    * Builds all methods from the inherited methods plus the methods of this class definition.
    */
   private void createModifiableMethods()
   {
      // The same object is stored as the "all" methods, so the adds in the loop below go into the
      // stored field.
      CmdbModifiableMethods allMethods = createInheretedMethods();
      setModifiableAllMethods(allMethods);
      // Class methods are taken from the definition, which must already be set.
      setModifiableClassMethods(createClassModifiableMethods(getModifiableClassDefinition().getClassMethods()));

      ReadOnlyIterator iter = getModifiableClassMethods().getReadOnlyMethods().getIterator();
      while (iter.hasNext())
      {
         allMethods.add((CmdbMethod)iter.next());
      }
      // Published only after the class methods are added.
      setAllMethods(allMethods.getReadOnlyMethods());
   }

   /**
    * Creates a deep copy of the attributes.
    * @param attributes the attributes that should be copied
    * @return the new CmdbModifiableAttributes object
    */
   private CmdbModifiableAttributes createModifiableAttributesWithDeepCopy(CmdbAttributes attributes)
   {
      return CmdbAttributeFactory.createAttributes(attributes);
   }


   private CmdbModifiableAttributeOverrides createClassModifiableAttributeOverrides(CmdbAttributeOverrides
                                                                                    attributeOverrides)
   {
      // Wraps the given overrides in a new modifiable collection from the factory.
      return CmdbAttributeFactory.createAttributeOverrides(attributeOverrides);
   }


   private CmdbModifiableMethods createClassModifiableMethods(CmdbMethods methods)
   {
      // Wraps the definition's methods in a new modifiable collection from the factory.
      return CmdbMethodFactory.createMethods(methods);
   }


   // interface methods implemented by this class
   public ClassModelEntity getDeepReadOnlyCopy()
   {
      // Built by the factory from this instance's current state.
      return CmdbClassFactory.createReadOnlyClass(this);
   }


   public void setSuperClass(CmdbClass cmdbClass) 
   {
      // Changes only the resolved superclass; the superclass name in the definition is set by
      // setSuperClass(String).
      super.setResolvedSuperClass(cmdbClass);
   }


   public CmdbAttribute removeAttribute(String attributeName)
   {
      getModifiableClassDefinition().removeAttribute(attributeName);
      getModifiableClassAttributes().removeByName(attributeName);
      // The returned value comes from the all-attributes collection, after removal from the
      // definition and the class set.
      return (CmdbAttribute) getModifiableAllAttributes().removeByName(attributeName);
   }

   public CmdbAttributeOverride removeAttributeOverride(String attributeName)
   {
      getModifiableClassDefinition().removeAttributeOverride(attributeName);
      // The returned value comes from the overrides collection.
      return (CmdbAttributeOverride) getModifiableAttributeOverrides().removeByName(attributeName);
   }


   public CmdbClass getReadOnlyClass()
   {
      // Returns this instance itself, not a copy.
      return this;
   }


   public void setSuperClass(String cmdbClassName)
   {
      // Updates only the name stored in the definition, not the resolved superclass.
      getModifiableClassDefinition().setSuperClass(cmdbClassName);
   }


   public void addAttributeOverride(CmdbAttributeOverride attributeOverride)
   {
      // The definition stores an override definition derived from the argument, while the
      // collection stores the argument itself.
      getModifiableClassDefinition().addAttributeOverride(
              CmdbAttributeFactory.createAttributeOverrideDefinition(attributeOverride));
      getModifiableAttributeOverrides().add(attributeOverride);
   }


   public void setName(String nameSpace, String className)
   {
      getModifiableClassDefinition().setName(nameSpace, className);
   }


   public void setClassType(String classType)
   {
      getModifiableClassDefinition().setClassType(classType);
   }


   public void addAttribute(CmdbAttribute attribute)
   {
      // Written to three places: the definition as an attribute definition, and the class and all
      // collections as the attribute object.
      getModifiableClassDefinition().addAttribute(CmdbAttributeFactory.createAttributeDefinition(attribute));
      getModifiableClassAttributes().add(attribute);
      getModifiableAllAttributes().add(attribute);
   }


   public void addMethod(CmdbMethod cmdbMethod)
   {
      // Added to the definition and the all-methods collection.
      getModifiableClassDefinition().addMethod(cmdbMethod);
      getModifiableAllMethods().add(cmdbMethod);
   }


   /**
    * Removes the provided CmdbMethod reference from the class definition and the all-methods
    * collection.
    * @param cmdbMethod the method to remove
    * @return the result of the removal in the class definition
    */
   public boolean removeMethod(CmdbMethod cmdbMethod)
   {
      getModifiableAllMethods().remove(cmdbMethod);
      // The all-methods removal result is ignored; only the definition's result is returned.
      return getModifiableClassDefinition().removeMethod(cmdbMethod);

   }


   /**
    * Removes the method with the given name from the class definition and the all-methods
    * collection.
    *
    * @param methodName - the name of the method to remove
    */
   public void removeMethod(String methodName)
   {
      // Removed by name from the all-methods collection, then from the definition.
      getModifiableAllMethods().removeByName(methodName);
      getModifiableClassDefinition().removeMethod(methodName);
   }


   /**
    * Adds the given qualifier to the set of qualifiers on this class
    * @param qualifier
    */
   public void addQualifier(CmdbClassQualifier qualifier)
   {
      // Qualifiers live only in the definition.
      getModifiableClassDefinition().addQualifier(qualifier);
   }


   /**
    * Removes the given qualifier from the set of qualifiers on this class
    * @param qualifier
    */
   public boolean removeQualifier(CmdbClassQualifier qualifier)
   {
      return getModifiableClassDefinition().removeQualifier(qualifier);
   }


   public void setDisplayName(String displayName)
   {
      getModifiableClassDefinition().setDisplayName(displayName);
   }


   public void setDescription(String description)
   {
      getModifiableClassDefinition().setDescription(description);
   }


   public void setName(String name)
   {
      getModifiableClassDefinition().setName(name);
   }


   public void setCreatedByFactory(Boolean createdByFactory)
   {
      getModifiableClassDefinition().setCreatedByFactory(createdByFactory);
   }


   public void setDeepCreatedByFactory(Boolean createdByFactory)
   {
      getModifiableClassDefinition().setDeepCreatedByFactory(createdByFactory);
   }


   public void setModifiedByUser(Boolean modifiedByUser)
   {
      getModifiableClassDefinition().setModifiedByUser(modifiedByUser);
   }


   // private methods
   private CmdbModifiableClassDefinition getModifiableClassDefinition()
   {
      return _modifiableClassDefinition;
   }


   private void setModifiableClassDefinition(CmdbModifiableClassDefinition modifiableClassDefinition)
   {
      // Rejects null so every later call through the definition can assume it is set.
      if (modifiableClassDefinition == null)
      {
         throw new IllegalArgumentException("modifiable class definition is null !!!");
      }
      this._modifiableClassDefinition = modifiableClassDefinition;
   }


   private CmdbModifiableAttributes getModifiableAllAttributes()
   {
      return _modifiableAllAttributes;
   }


   private void setModifiableAllAttributes(CmdbModifiableAttributes modifiableAllAttributes)
   {
      this._modifiableAllAttributes = modifiableAllAttributes;
   }

   
   private CmdbModifiableAttributes getModifiableClassAttributes()
   {
      return _modifiableClassAttributes;
   }
   
   
   private void setModifiableClassAttributes(CmdbModifiableAttributes modifiableClassAttributes)
   {
      this._modifiableClassAttributes = modifiableClassAttributes;
   }


   private CmdbModifiableMethods getModifiableAllMethods()
   {
      return _modifiableAllMethods;
   }


   private void setModifiableAllMethods(CmdbModifiableMethods modifiableAllMethods)
   {
      this._modifiableAllMethods = modifiableAllMethods;
   }


   private CmdbModifiableMethods getModifiableClassMethods()
   {
      return _modifiableClassMethods;
   }


   private void setModifiableClassMethods(CmdbModifiableMethods modifiableClassMethods)
   {
      this._modifiableClassMethods = modifiableClassMethods;
   }


   private CmdbModifiableAttributeOverrides getModifiableAttributeOverrides()
   {
      return _modifiableAttributeOverrides;
   }


   private void setModifiableAttributeOverrides(CmdbModifiableAttributeOverrides modifiableAttributeOverrides)
   {
      this._modifiableAttributeOverrides = modifiableAttributeOverrides;
   }

}
