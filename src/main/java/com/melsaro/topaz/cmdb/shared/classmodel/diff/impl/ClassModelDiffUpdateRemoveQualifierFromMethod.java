/*
 * Describes the removal of qualifiers from a method of an existing class. The class and method go
 * to the superclass, while the removed qualifiers are checked and kept here. accept forwards all
 * three to updateMethodRemoveQualifiers on the subscriber. The qualifiers take part in equals,
 * hashCode and toString, so removals of different qualifier sets from one method count as separate
 * diffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateRemoveQualifierFromMethod extends AbstractClassModelMethodDiff {
   /**
    * Removed qualifiers; set only by the constructor through setOldQualifiers, so never null or
    * empty.
    */
   private CmdbMethodQualifiers _oldQualifiers;

   ClassModelDiffUpdateRemoveQualifierFromMethod(CmdbClass cmdbClass, CmdbMethod newMethod,CmdbMethodQualifiers oldQualifiers){
      super(cmdbClass, newMethod);
      setOldQualifiers(oldQualifiers);
   }

   /**
    *   Calls the correct subscriber method to notify of a change in qualifiers for
    *   and existing CMDB ClassModel Class
    */
   public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
      classModelDiffSubscriber.updateMethodRemoveQualifiers(getCmdbClass(), getCmdbMethod(), getOldQualifiers());
   }

   public String toString(){
      // Produces one line of the form Remove Qualifiers From Method: Class [..] Method [..]
      // Qualifiers [..]., using each object's own toString.
      return new StringBuffer("Remove Qualifiers From Method: Class [").append(getCmdbClass()).append("] Method [").append(getCmdbMethod()).append(
                                                                                                                                 "] Qualifiers [").append(
            getOldQualifiers()).append("].").toString();
   }

   public int hashCode(){
      //must override hashcode when overriding equals
      return (getCmdbClass().hashCode() * 19) + (getCmdbMethod().hashCode() * 19) +
                                                (getOldQualifiers().hashCode() * 19) + (("ClassModelDiffUpdateRemoveQualifierFromMethod".hashCode()) * 19);
   }

   public boolean equals(Object obj) {
      if(super.equals(obj))
         return true;
      if(obj == null)
         return false;
      // A different diff kind with the same class and method fails here, before any field is
      // compared.
      if(!(obj instanceof ClassModelDiffUpdateRemoveQualifierFromMethod) )
         return false;
      ClassModelDiffUpdateRemoveQualifierFromMethod other = (ClassModelDiffUpdateRemoveQualifierFromMethod)obj;
      if(!(getCmdbClass().equals(other.getCmdbClass())))
         return false;
      if(!(getCmdbMethod().equals(other.getCmdbMethod())))
         return false;
      if(!getOldQualifiers().equals(other.getOldQualifiers()))
         return false;
      return true;
   }

   private CmdbMethodQualifiers getOldQualifiers() {
      return _oldQualifiers;
   }

   /**
    * A null argument, or one whose getSize is 0, throws IllegalArgumentException and the object is
    * never built.
    */
   private void setOldQualifiers(CmdbMethodQualifiers oldQualifiers) {
      if(oldQualifiers == null)
         throw new IllegalArgumentException("oldQualifiers was null");
      if(oldQualifiers.getSize() == 0)
         throw new IllegalArgumentException("oldQualifiers collection was empty");
      _oldQualifiers = oldQualifiers;
   }
}
