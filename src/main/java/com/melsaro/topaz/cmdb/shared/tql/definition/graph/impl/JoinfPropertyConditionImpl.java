/*
 * Join condition that compares a property on a link's first end with a property on its second end
 * through one operator. All three parts are required, and null values or operators other than
 * equal, not-equal, IN_STR and IN_STR_IGNORE_CASE throw TqlException. As an expression element it
 * always reports itself as a valid variable. Its digest and equality are built from the two names
 * and the operator.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

/**
 * Implements {@link JoinfPropertyCondition}.
 */
class JoinfPropertyConditionImpl implements JoinfPropertyCondition{
    protected String _end1PropertyName;

    protected String _end2PropertyName;

    protected ConditionOperator _operator;

    /**
     * The setters run names first, then the operator, so a null first property name is reported
     * before a bad operator.
     */
    JoinfPropertyConditionImpl(String end1Property, ConditionOperator operator, String end2Property){
        this.setEnd1PropertyName(end1Property);
        this.setEnd2PropertyName(end2Property);
        this.setOperator(operator);
    }

    public String getEnd1PropertyName(){
        return _end1PropertyName;
    }

    protected void setEnd1PropertyName(String end1PropertyName){
        if (end1PropertyName == null) throw new TqlException("End1 Property Name can't be null");
        _end1PropertyName = end1PropertyName;
    }

    public String getEnd2PropertyName(){
        return _end2PropertyName;
    }

    protected void setEnd2PropertyName(String end2PropertyName){
        if (end2PropertyName == null) throw new TqlException("End2 Property Name can't be null");
        _end2PropertyName = end2PropertyName;
    }

    public ConditionOperator getOperator(){
        return _operator;
    }

    public void validate(CmdbClassModel classModel, CmdbClass end1ElementClass, CmdbClass end2ElementClass)throws TqlValidationException{
    }

    protected void setOperator(ConditionOperator operator){
        if (operator == null){
            throw new TqlException("Condition Operator can't be null");
        }
        // Any operator outside these four is rejected rather than stored.
        if (operator.equals(ConditionOperator.EQUEL) || operator.equals(ConditionOperator.NOT_EQUEL) || operator.equals(ConditionOperator.IN_STR) || operator.equals(ConditionOperator.IN_STR_IGNORE_CASE)){
            _operator = operator;
        }
        else{
            throw new TqlException("Condition Operator can't be diffrent then Equel/ Not_Equel/ IN_STR/ IN_STR_Ignore_Case");
        }
    }

    public CmdbDigest getDigest(){
        // The digest input joins the first name, the second name and the operator digest as text,
        // so conditions with the same three parts get the same digest.
        return CmdbDigestFactory.generateDigest(_end1PropertyName + _end2PropertyName +_operator.getDigest());
    }

    public boolean isVar() {
        return true;
    }

    public boolean isSubExpression() {
        return false;
    }

    public boolean isOperator() {
        return false;
    }

    public boolean isValid() {
        return true;
    }
    
    /**
         *  Returns a boolean indicating whether the specified object is "equal to" this one.
         *
         * @param o the object to compare with this object
         * 
         * @return boolean indicating equality of the given object to this object.
         */
        
        public boolean equals(Object o) {
            if(o == this)
                return true;
    
            if(o == null) {
               return false;
            }
    
            // Accepts any JoinfPropertyCondition implementation and compares only the two property
            // names and the operator through their getters.
            if(o instanceof JoinfPropertyCondition == false){
                return false;
            }
    
            JoinfPropertyCondition other = (JoinfPropertyCondition)o;
    
            // This object's getters cannot return null because the setters reject null, so equals
            // is called on them directly.
            if(getEnd1PropertyName().equals(other.getEnd1PropertyName()) == false) {
                return false;
            }
            if(getEnd2PropertyName().equals(other.getEnd2PropertyName()) == false) {
                return false;
            }
            if(getOperator().equals(other.getOperator()) == false) {
                return false;
            }
            return true;
    }
}
