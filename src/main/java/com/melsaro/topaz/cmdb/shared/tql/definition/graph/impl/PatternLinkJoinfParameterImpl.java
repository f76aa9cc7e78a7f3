/*
 * Holds an ordered list of joinf property conditions, each pairing a property of the first end
 * class with a property of the second end class through an operator. Conditions are appended one
 * at a time and read back through a read-only iterator. validate walks that iterator against the
 * two end classes. The digest, equality and hash code all come from the list contents, so two
 * parameters with the same conditions in the same order compare equal and share a digest.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * Basic implementation for joinf function parameter
 */
public class PatternLinkJoinfParameterImpl extends ArrayList implements PatternLinkJoinfParameter {

	public void addJoinfPropertyCondition(JoinfPropertyCondition propertyCondition){
		super.add(propertyCondition);
	}

	public ReadOnlyIterator getIterator(){
		return new ReadOnlyIteratorImpl(super.iterator());			
	}
	
	/**
	 * Checks the conditions in list order and throws on the first one that fails; an empty list
	 * passes. For each condition, the end1 name must resolve among end1's attributes and the end2
	 * name among end2's, and the operator must be EQUEL or NOT_EQUEL.
	 */
	public void validate(CmdbClassModel classModel,CmdbClass end1ElementClass,CmdbClass end2ElementClass) throws TqlValidationException {
		ReadOnlyIterator itr = getIterator();
		// Both attribute sets are fetched once, before the loop, and reused for every condition.
		CmdbAttributes end1Atters = end1ElementClass.getAllAttributes();
		CmdbAttributes end2Atters = end2ElementClass.getAllAttributes();
		while(itr.hasNext()){
			JoinfPropertyCondition pcondition = (JoinfPropertyCondition)itr.next();
			
			if(end1Atters.getAttributeByName(pcondition.getEnd1PropertyName()) == null){
    			throw new TqlValidationException("Invalid joinf parameter: " + pcondition.getEnd1PropertyName() + " is not part of end class:" + end1ElementClass.getName(),ErrorCode.INVLID_JOINF_PARAMETER);
			}

			if(end2Atters.getAttributeByName(pcondition.getEnd2PropertyName()) == null){
    			throw new TqlValidationException("Invalid joinf parameter: " + pcondition.getEnd2PropertyName() + " is not part of end class:" + end2ElementClass.getName(),ErrorCode.INVLID_JOINF_PARAMETER);
			}

			if(!pcondition.getOperator().equals(ConditionOperator.EQUEL) && !pcondition.getOperator().equals(ConditionOperator.NOT_EQUEL) ){
    			throw new TqlValidationException("Invalid joinf parameter: " + pcondition.getOperator().getName() + " is not supported!",ErrorCode.INVLID_JOINF_PARAMETER);
			}
			
		}
		
	}

	public CmdbDigest getDigest() {
		String toDigest = "";
		// ArrayList.toString renders the elements in order, so reordering the same conditions
		// changes the digest.
		toDigest += toString();
		return CmdbDigestFactory.generateDigest(toDigest);
	}

	public boolean equals(Object o)
    {
		if(o == this)
			return true;
		
        if(o == null)
            return false;
        
        if(!(o instanceof PatternLinkJoinfParameter))
            return false;
        
        PatternLinkJoinfParameter other = (PatternLinkJoinfParameter)o;
        
        return super.equals(other);
    }

    public int hashCode()
    {
        int result = 17;
        // Mixes in the list hash; for an empty list that hash is 1, giving 37 * 17 + 1 = 630.
        result = 37 * result + super.hashCode();
        return result;
    }

}
