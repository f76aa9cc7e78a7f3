package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 *    Notify subscriber of change of method displayname for
 *    and existing CMDB ClassModel Class
 *
 */
class ClassModelDiffUpdateMethodDisplayName extends AbstractClassModelMethodDiff {

   /**
    * Stores the class and the method as given; this diff carries no earlier display name.
    */
   ClassModelDiffUpdateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod newMethod){
      super(cmdbClass, newMethod);
   }

   /**
    *   Calls the correct subscriber method to notify of method display name change for
    *   existing CMDB ClassModel Class
    */
   public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
      classModelDiffSubscriber.updateMethodDisplayName(getCmdbClass(), getCmdbMethod());
   }

   public String toString(){
      return new StringBuffer("Update Method Display name: Class [").append(getCmdbClass()).append("] Method [").append(getCmdbMethod()).append("].").toString();
   }

   /**
    * Mixes the class, the method and this type's own name, so a display name update and a name
    * update on the same class and method hash differently. It uses the same fields that equals
    * compares.
    */
   public int hashCode(){
      //must override hashcode when overriding equals
      return (getCmdbClass().hashCode() * 19) + (getCmdbMethod().hashCode() * 19) + (("ClassModelDiffUpdateMethodDisplayName".hashCode()) * 19);
   }

   public boolean equals(Object obj) {
      // A true result from the superclass check ends the comparison at once.
      if(super.equals(obj)){
         return true;
      }
      if(obj == null)
         return false;
      if(!(obj instanceof ClassModelDiffUpdateMethodDisplayName))
         return false;
      ClassModelDiffUpdateMethodDisplayName other = (ClassModelDiffUpdateMethodDisplayName)obj;
      if(!(getCmdbClass().equals(other.getCmdbClass())))
         return false;
      if(!(getCmdbMethod().equals(other.getCmdbMethod())))
         return false;
      return true;
   }
}
