/*
 * Defines the exception that reports which class-model diff constraints failed, along with the
 * shared constraint-code constants that validation code compares against. The constants are built
 * through ClassModelDiffValidationConstraintsFactory when the class loads, and each one picks a
 * code class whose isConstraintSatisfied check fits that constraint. Every constructor passes its
 * message or cause to CmdbException and then stores a non-null ClassModelDiffConstraintCodes.
 * Constructors given a single code first wrap it in a new one-element collection.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.impl.ClassModelDiffValidationConstraintsFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * Ths exception is thrown by class model diff validation engine when the source
 * class of diff node is not compliant with the target class.
 * It carries the codes of the constraints that were violated.
 * 
 */
public class ClassModelDiffValidationException extends CmdbException {

    private static CmdbAttribute mockAttribute = CmdbAttributeFactory.createAttribute("name", CmdbSimpleTypes.CmdbString);
    
    /**
     * Codes 100 to 103 use the base code class, whose isConstraintSatisfied always returns false.
     */
    public static final ClassModelDiffConstraintCode ACTION_NOT_DEFINED = ClassModelDiffValidationConstraintsFactory.createConstraintCode(100);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED = ClassModelDiffValidationConstraintsFactory.createConstraintCode(101);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_NOT_VALID_NAME = ClassModelDiffValidationConstraintsFactory.createConstraintCode(102);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_NOT_VALID_ATTRIBUTE_SIZE = ClassModelDiffValidationConstraintsFactory.createConstraintCode(103);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST = ClassModelDiffValidationConstraintsFactory.createInstancesConstraintCode(200);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_CONCRETE_INSTANCES_EXIST = ClassModelDiffValidationConstraintsFactory.createConcreteInstancesConstraintCode(210);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_PATTERNS_EXIST = ClassModelDiffValidationConstraintsFactory.createPatternsConstraintCode(201);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_ENRICHMENTS_EXIST = ClassModelDiffValidationConstraintsFactory.createEnrichmentsConstraintCode(202);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST = ClassModelDiffValidationConstraintsFactory.createDescendentsExistConstraintCode(203);
    
    /**
     * These two constants carry the placeholder string attribute "name", since a real attribute is
     * not known when the constant is built; equality ignores the attribute and compares only the
     * number.
     */
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_PATTERNS_CONTAIN_ATTRIBUTE = ClassModelDiffValidationConstraintsFactory.createPatternsConstraintCode(204, mockAttribute);
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_ENRICHMENTS_CONTAIN_ATTRIBUTE = ClassModelDiffValidationConstraintsFactory.createEnrichmentsConstraintCode(205, mockAttribute);
    public static final int CONSTRAINT_CODE_NOT_ALLOWED_IF_PATTERNS_CONTAIN_ATTRIBUTE = 204;
    public static final int CONSTRAINT_CODE_NOT_ALLOWED_IF_ENRICHMENTS_CONTAIN_ATTRIBUTE = 205;
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_ATTRIBUTES_CONTAIN_TYPEDEF = ClassModelDiffValidationConstraintsFactory.createTypedefUsageConstraintCode(206);
    
    /**
     * Codes 207 to 209 come from the same factory method as 206, so they share that code class's
     * satisfaction check and differ only in their number.
     */
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_DEFAULT_VALUE_SIZE_GREATER_THAN_ATTR_SIZE = ClassModelDiffValidationConstraintsFactory.createTypedefUsageConstraintCode(207);
    
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_LOWER_UPPER_IS_STRING_TYPE = ClassModelDiffValidationConstraintsFactory.createTypedefUsageConstraintCode(208);
    public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_LOWER_OR_UPPER = ClassModelDiffValidationConstraintsFactory.createTypedefUsageConstraintCode(209);
    
    /**
     * Set once by a constructor and never null afterwards, because setErrorCodes rejects null.
     */
    private ClassModelDiffConstraintCodes _constraintCodes;
    
    public ClassModelDiffValidationException(
            ClassModelDiffConstraintCodes constraintCodes) {
        super();
        setErrorCodes(constraintCodes);
    }
    
    /**
     * Builds a new one-element collection holding only this code, so getConstraintsCodes returns a
     * collection of size one.
     */
    public ClassModelDiffValidationException(
            ClassModelDiffConstraintCode constraintCode) {
        super();
        ClassModelDiffConstraintCodes constraintCodes = createErrorCodes(constraintCode);        
        setErrorCodes(constraintCodes);
    }

    public ClassModelDiffValidationException(String message,
            ClassModelDiffConstraintCodes constraintCodes) {
        super(message);
        setErrorCodes(constraintCodes);
    }
    
    public ClassModelDiffValidationException(String message,
            ClassModelDiffConstraintCode constraintCode) {
        super(message);
        ClassModelDiffConstraintCodes constraintCodes = createErrorCodes(constraintCode);
        setErrorCodes(constraintCodes);
    }

    public ClassModelDiffValidationException(String message, Throwable cause,
            ClassModelDiffConstraintCodes constraintCodes) {
        super(message, cause);
        setErrorCodes(constraintCodes);
    }
    
    public ClassModelDiffValidationException(String message, Throwable cause,
            ClassModelDiffConstraintCode constraintCode) {
        super(message, cause);
        ClassModelDiffConstraintCodes constraintCodes = createErrorCodes(constraintCode);
        setErrorCodes(constraintCodes);
    }

    public ClassModelDiffValidationException(Throwable cause,
            ClassModelDiffConstraintCodes constraintCodes) {
        super(cause);
        setErrorCodes(constraintCodes);
    }
    
    public ClassModelDiffValidationException(Throwable cause,
            ClassModelDiffConstraintCode constraintCode) {
        super(cause);
        ClassModelDiffConstraintCodes constraintCodes = createErrorCodes(constraintCode);
        setErrorCodes(constraintCodes);
    }
    
    /**
     * Whether a null code is accepted depends on the add method of the collection the factory
     * returns; this method does not check for null.
     */
    private ClassModelDiffConstraintCodes createErrorCodes(ClassModelDiffConstraintCode constraintCode) {
        ClassModelDiffConstraintCodes constraintCodes = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        constraintCodes.add(constraintCode);
        return constraintCodes;
    }

    /**
     * Returns the stored collection itself, not a copy, so adding to it changes the codes this
     * exception reports.
     */
    public ClassModelDiffConstraintCodes getConstraintsCodes() {
        return _constraintCodes;
    }

    /**
     * A null collection throws IllegalArgumentException, which aborts the constructor before the
     * exception object can be used.
     */
    private void setErrorCodes(ClassModelDiffConstraintCodes constraintCodes) {
        if (constraintCodes == null)
            throw new IllegalArgumentException("constraintCodes was null");
        _constraintCodes = constraintCodes;
    }

}
