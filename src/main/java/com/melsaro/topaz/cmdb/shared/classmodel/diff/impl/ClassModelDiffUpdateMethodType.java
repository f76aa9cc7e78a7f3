/*
 * Records that the type of a method in an existing class changed. accept hands the change to a
 * subscriber by calling updateMethodType with the stored class and method.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateMethodType extends AbstractClassModelMethodDiff {

   ClassModelDiffUpdateMethodType(CmdbClass cmdbClass, CmdbMethod cmdbMethod){
      super(cmdbClass, cmdbMethod);
   }

   public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
      classModelDiffSubscriber.updateMethodType(getCmdbClass(), getCmdbMethod());
   }

   public String toString(){
      return new StringBuffer("Update Method Type: Class [").append(getCmdbClass()).append("] Method [").append(getCmdbMethod()).append("].").toString();
   }

   /**
    * Sums the class, method and type-name hashes, each times 19, so an update-type diff and an
    * update-name diff for the same class and method normally hash differently.
    */
   public int hashCode(){
      //must override hashcode when overriding equals
      return (getCmdbClass().hashCode() * 19) + (getCmdbMethod().hashCode() * 19) + (("ClassModelDiffUpdateMethodType".hashCode()) * 19);
   }

   public boolean equals(Object obj) {
      if(super.equals(obj))
         return true;
      if(obj == null)
         return false;
      // The instanceof test keeps other diff kinds on the same class and method from comparing
      // equal.
      if(!(obj instanceof ClassModelDiffUpdateMethodType))
         return false;
      ClassModelDiffUpdateMethodType other = (ClassModelDiffUpdateMethodType)obj;
      if(!(getCmdbClass().equals(other.getCmdbClass())))
         return false;
      if(!(getCmdbMethod().equals(other.getCmdbMethod())))
         return false;
      return true;
   }
}
