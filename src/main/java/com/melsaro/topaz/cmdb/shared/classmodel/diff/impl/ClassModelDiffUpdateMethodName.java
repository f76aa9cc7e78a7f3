package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 *    Notify subscriber of change of method name
 *    to an existing CMDB ClassModel Class
 *
 */
class ClassModelDiffUpdateMethodName extends AbstractClassModelMethodDiff {

   ClassModelDiffUpdateMethodName(CmdbClass cmdbClass, CmdbMethod cmdbMethod){
      super(cmdbClass, cmdbMethod);
   }

   /**
    *   Calls the correct subscriber method to notify of change of method name to an existing CMDB ClassModel Class
    */
   public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
      // This diff is built from the class and one method only, so no earlier name is passed to the
      // subscriber.
      classModelDiffSubscriber.updateMethodName(getCmdbClass(), getCmdbMethod());
   }

   public String toString(){
      return  new StringBuffer("Update Method Name: Class [").append(getCmdbClass()).append("] Method [").append(getCmdbMethod()).append("].").toString();
   }

   public int hashCode(){
      //must override hashcode when overriding equals
      return (getCmdbClass().hashCode() * 19) + (getCmdbMethod().hashCode() * 19) + (("ClassModelDiffUpdateMethodName".hashCode()) * 19);
   }

   /**
    * Equal only to another name update with an equal class and an equal method. The type check
    * keeps it from matching a display name, params or type diff on the same pair.
    */
   public boolean equals(Object obj) {
      if(super.equals(obj))
         return true;
      if(obj == null)
         return false;
      if(!(obj instanceof ClassModelDiffUpdateMethodName))
         return false;
      ClassModelDiffUpdateMethodName other = (ClassModelDiffUpdateMethodName)obj;
      if(!(getCmdbClass().equals(other.getCmdbClass())))
         return false;
      if(!(getCmdbMethod().equals(other.getCmdbMethod())))
         return false;

      return true;
   }
}
