package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 *    Notify subscriber of change of method parameter for
 *    and existing CMDB ClassModel Class
 *
 */
class ClassModelDiffUpdateMethodParams extends AbstractClassModelMethodDiff {

   ClassModelDiffUpdateMethodParams(CmdbClass cmdbClass,CmdbMethod cmdbMethod){
      super(cmdbClass, cmdbMethod);
   }

   /**
    *   Calls the correct subscriber method to notify of method parameter change for
    *   existing CMDB ClassModel Class
    */
   public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
     // Only the class and the method are passed; no earlier parameter list is carried by this
     // diff.
     classModelDiffSubscriber.updateMethodParams(getCmdbClass(), getCmdbMethod());
   }

   public String toString(){
      return new StringBuffer("Update Method Params: Class [").append(getCmdbClass()).append("] Method [").append(getCmdbMethod()).append("].").toString();
   }

   /**
    * The type name term keeps this apart from other method diffs on the same class and method. For
    * example, a params update and a type update on one method get different hashes.
    */
   public int hashCode(){
      //must override hashcode when overriding equals
      return (getCmdbClass().hashCode() * 19) + (getCmdbMethod().hashCode() * 19) + (("ClassModelDiffUpdateMethodParams".hashCode()) * 19);
   }

   public boolean equals(Object obj) {
      if(super.equals(obj))
         return true;
      if(obj == null)
         return false;
      // Other method diff kinds on the same class and method are not equal to this one.
      if(!(obj instanceof ClassModelDiffUpdateMethodParams) )
         return false;
      ClassModelDiffUpdateMethodParams other = (ClassModelDiffUpdateMethodParams)obj;
      if(!(getCmdbClass().equals(other.getCmdbClass())))
         return false;
      if(!(getCmdbMethod().equals(other.getCmdbMethod())))
         return false;
      return true;
   }
}
