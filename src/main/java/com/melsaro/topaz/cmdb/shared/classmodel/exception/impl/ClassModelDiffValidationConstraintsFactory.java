/*
 * Static factory that hides the package-private code classes behind the public
 * ClassModelDiffConstraintCode and ClassModelDiffConstraintCodes interfaces. Each method takes a
 * constraint number and returns a new instance of the class whose isConstraintSatisfied check fits
 * that kind of constraint. Overloads that also take an attribute return codes built on
 * AbstractClassModelDiffAttributeConstraintCodeImpl, which reject a null attribute. The factory
 * does not cache or check numbers, so callers choose the numbers and two calls with the same
 * number give separate objects that are still equal.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;

/**
 * This factory creates objects of validation constraints that are 
 * objects of ClassModelDiffConstraintCode or ClassModelDiffConstraintCodes.
 * 
 * @see ClassModelDiffConstraintCode
 * @see ClassModelDiffConstraintCodes
 * 
 */
public class ClassModelDiffValidationConstraintsFactory {
	
	public static ClassModelDiffConstraintCode createConstraintCode(int constraintCode) {
	    return new ClassModelDiffConstraintCodeImpl(constraintCode);
	}

	public static ClassModelDiffConstraintCode createInstancesConstraintCode(int constraintCode) {
	    return new ClassModelDiffInstancesConstraintCodeImpl(constraintCode);
	}
	
	public static ClassModelDiffConstraintCode createConcreteInstancesConstraintCode(int constraintCode) {
	    return new ClassModelDiffConcreteInstancesConstraintCodeImpl(constraintCode);
	}
	
	public static ClassModelDiffConstraintCode createPatternsConstraintCode(int constraintCode) {
	    return new ClassModelDiffPatternsConstraintCodeImpl(constraintCode); 
	}
	
	/**
	 * Same method name as the one-argument version, but it returns an attribute-bound code; a null
	 * cmdbAttribute throws IllegalArgumentException.
	 */
	public static ClassModelDiffConstraintCode createPatternsConstraintCode(int constraintCode, CmdbAttribute cmdbAttribute) {
	    return new ClassModelDiffAttributeInPatternsConstraintCodeImpl(constraintCode, cmdbAttribute); 
	}
	
	public static ClassModelDiffConstraintCode createEnrichmentsConstraintCode(int constraintCode) {
	    return new ClassModelDiffEnrichmentsConstraintCodeImpl(constraintCode);
	}
	
	/**
	 * Attribute-bound counterpart of the one-argument method; a null cmdbAttribute throws
	 * IllegalArgumentException.
	 */
	public static ClassModelDiffConstraintCode createEnrichmentsConstraintCode(int constraintCode, CmdbAttribute cmdbAttribute) {
	    return new ClassModelDiffAttributeInEnrichmentsConstraintCodeImpl(constraintCode, cmdbAttribute); 
	}
	
	public static ClassModelDiffConstraintCode createDescendentsExistConstraintCode(int constraintCode) {
	    return new ClassModelDiffDescendentsExistConstraintCodeImpl(constraintCode);
	}
	
	public static ClassModelDiffConstraintCode createTypedefUsageConstraintCode(int constraintCode) {
	    return new ClassModelDiffTypedefUsageConstraintCodeImpl(constraintCode);
	}
		
	/**
	 * Returns a new empty collection on each call; ClassModelDiffValidationException uses it to
	 * wrap a single code.
	 */
	public static ClassModelDiffConstraintCodes createConstraintsCodes(){
		return new ClassModelDiffConstraintCodesImpl();
	}
}
