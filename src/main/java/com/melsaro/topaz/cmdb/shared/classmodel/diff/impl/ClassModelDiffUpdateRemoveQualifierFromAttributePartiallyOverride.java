/*
 * Describes the removal of qualifiers from an attribute override on an existing class. The
 * constructor passes the class and override to the superclass and checks the removed qualifiers
 * before keeping them. accept then passes all three to the subscriber's
 * updateAttributePartiallyOverrideRemoveQualifiers. equals, hashCode and toString all include the
 * qualifiers, so two removals that differ only in which qualifiers were dropped stay distinct.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

public class ClassModelDiffUpdateRemoveQualifierFromAttributePartiallyOverride extends AbstractClassModelAttributeOverrideDiff {

   /**
    * Qualifiers that were removed; set once in the constructor and never null or empty.
    */
   private CmdbAttributeQualifiers _oldQualifiers;

   public ClassModelDiffUpdateRemoveQualifierFromAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,CmdbAttributeQualifiers oldQualifiers){
      super(cmdbClass, cmdbAttributeOverride);
      setOldQualifiers(oldQualifiers);
   }

   /**
    *   Calls the correct subscriber method to notify of a change in qualifiers for
    *   and existing attribute that has an attribute partially override
    */
   public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
      classModelDiffSubscriber.updateAttributePartiallyOverrideRemoveQualifiers(getCmdbClass(), getCmdbAttributeOverride(), getOldQualifiers());
   }

   public String toString(){
      return new StringBuffer("Remove Qualifiers From Attribute Partially Override: Class [").append(getCmdbClass()).append(
            "] Attribute [").append(getCmdbAttributeOverride()).append("] Qualifiers [").append(getOldQualifiers()).append("].").toString();
   }

   /**
    * The qualifier hash joins the class and override hashes, each scaled by 19, plus the type-name
    * hash.
    */
   public int hashCode(){
      //must override hashcode when overriding equals
      return (getCmdbClass().hashCode() * 19) + (getCmdbAttributeOverride().hashCode() * 19) +
                                                (getOldQualifiers().hashCode() * 19) + (("ClassModelDiffUpdateRemoveQualifierFromAttributePartiallyOverride".hashCode()) * 19);
   }

   public boolean equals(Object obj) {
      if(super.equals(obj))
         return true;
      if(obj == null)
         return false;
      if(!(obj instanceof ClassModelDiffUpdateRemoveQualifierFromAttributePartiallyOverride) )
         return false;
      ClassModelDiffUpdateRemoveQualifierFromAttributePartiallyOverride other = (ClassModelDiffUpdateRemoveQualifierFromAttributePartiallyOverride)obj;
      if(!(getCmdbClass().equals(other.getCmdbClass())))
         return false;
      if(!(getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())))
         return false;
      // No null check is needed here because setOldQualifiers refused null at construction.
      if(!getOldQualifiers().equals(other.getOldQualifiers()))
         return false;
      return true;
   }



   private CmdbAttributeQualifiers getOldQualifiers() {
      return _oldQualifiers;
   }

   /**
    * Rejects null and a collection whose getSize is 0, so every instance reports at least one
    * removed qualifier, and the getter-based methods above can use it without a null test.
    */
   private void setOldQualifiers(CmdbAttributeQualifiers oldQualifiers) {
      if(oldQualifiers == null)
         throw new IllegalArgumentException("oldQualifiers was null");
      if(oldQualifiers.getSize() == 0)
         throw new IllegalArgumentException("oldQualifiers collection was empty");
      _oldQualifiers = oldQualifiers;
   }
}
