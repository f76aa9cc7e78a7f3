/*
 * Holds the four element numbers that a sub-graph parameter on a pattern node uses: one for its
 * inner objects, one for its inner links, and one for the links joining the source node to the
 * sub-graph in each direction. These sit on top of the name, depth and triplets kept by the
 * superclass. The constructor stores each number through a setter that rejects null, then runs the
 * distinctness checks, and a failed check aborts construction with a TqlException. equals and
 * hashCode cover the four numbers and then defer to the superclass. Digests are not supported.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunctionParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.io.ObjectStreamException;
import java.util.HashSet;

class PatternNodeSubGraphParameterImpl 
		extends PatternElementSubGraphParameterImpl 
		implements
			PatternElementFunctionParameter,
			PatternNodeSubGraphParameter {
	
	protected PatternElementNumber _innerObjectsElementNumber;
	protected PatternElementNumber _innerLinksElementNumber;
	protected PatternElementNumber _srcToGraphLinkNumber;
	protected PatternElementNumber _graphTosrcLinkNumber;

	PatternNodeSubGraphParameterImpl(String name, int subGraphDepth, PatternTriplets triplets,
									   PatternElementNumber innerObjectsElementNumber,
									   PatternElementNumber innerLinksElementNumber,
									   PatternElementNumber srcToGraphLinkNumber,
	                                   PatternElementNumber graphTosrcLinkNumber
									   ) {
        // The superclass receives name, depth and triplets first. The four setters must run before
        // validation, because the checks read the numbers through the getters.
        super(name, subGraphDepth, triplets);

        setInnerObjectsElementNumber(innerObjectsElementNumber);
		setInnerLinksElementNumber(innerLinksElementNumber);
		setSrcToGraphLinkNumber(srcToGraphLinkNumber);
		setGraphTosrcLinkNumber(graphTosrcLinkNumber);
		
		// verifyDiffrentElementNumbers is overridable, so a subclass version would run here too.
		// The checked TqlValidationException is turned into a TqlException whose message is the
		// validation exception's string form, because the constructor declares no checked
		// exceptions.
		try {
			verifyDiffrentElementNumbers();
		} catch (TqlValidationException e) {
			throw new TqlException(""+e);
		}
		
		setName(name);
	}

	/**
	 * Runs this class's check on the sub-graph numbers before the superclass's own checks, so a
	 * clash with the inner objects number is the one reported first.
	 */
	protected void verifyDiffrentElementNumbers() throws TqlValidationException {
    	verifyDifferentNodeNumbersForObjectsAndLinks();
		super.verifyDiffrentElementNumbers();
	}

	
	/**
	 * The set only ever holds the inner objects number, so each of the other three numbers is
	 * compared against it alone, using PatternElementNumber's equals and hashCode. For example,
	 * inner objects 3 with inner links 3 throws with number 3, while inner objects 3 with inner
	 * links 4 and both link numbers 5 passes this check.
	 */
	private void verifyDifferentNodeNumbersForObjectsAndLinks() throws TqlValidationException {
    	HashSet temp = new HashSet();
    	
    	temp.add(getInnerObjectsElementNumber());
		if(temp.contains(getInnerLinksElementNumber())){
			throw new TqlValidationException("SubGraph parameter contains two same element numbers :" 
				+ getInnerLinksElementNumber().getNumber(),
				ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
		}
		
		if(temp.contains(getSrcToGraphLinksNumber())){
			throw new TqlValidationException("SubGraph parameter contains two same element numbers :" 
				+ getSrcToGraphLinksNumber().getNumber(),
				ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
		}
		if(temp.contains(getGraphToSrcLinksNumber())){
			throw new TqlValidationException("SubGraph parameter contains two same element numbers :" 
				+ getGraphToSrcLinksNumber().getNumber(),
				ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
		}
	}

	private void verifyDifferentInternalNodeNumbers() throws TqlValidationException {
		HashSet temp = new HashSet();
		
		temp.add(getInnerObjectsElementNumber());
		if(temp.contains(getInnerLinksElementNumber())){
			throw new TqlValidationException("SubGraph parameter contains two same element numbers :" 
				+ getInnerLinksElementNumber().getNumber(),
				ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
		}
		temp.add(getInnerLinksElementNumber());
		if(temp.contains(getSrcToGraphLinksNumber())){
			throw new TqlValidationException("SubGraph parameter contains two same element numbers :" 
				+ getSrcToGraphLinksNumber().getNumber(),
				ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
		}
		temp.add(getSrcToGraphLinksNumber());
		if(temp.contains(getGraphToSrcLinksNumber())){
			throw new TqlValidationException("SubGraph parameter contains two same element numbers :" 
				+ getGraphToSrcLinksNumber().getNumber(),
				ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
		}
	}
    
	public PatternElementNumber getInnerObjectsElementNumber() {
		return _innerObjectsElementNumber;
	}

	public PatternElementNumber getInnerLinksElementNumber() {
		return _innerLinksElementNumber;
	}

	public PatternElementNumber getSrcToGraphLinksNumber() {
		return _srcToGraphLinkNumber;
	}
	
	public PatternElementNumber getGraphToSrcLinksNumber() {
		return _graphTosrcLinkNumber;
	}

	/**
	 * Returns whether this pattern has any conditions at all. 
	 * True in case condition exist on link, target and\or source node
	 *
	 * @return true in case there are some conditions.
	 */
	public boolean hasCondition() {
		// Delegates entirely to the triplets held by the superclass.
		return _triplets.hasCondition();
	}
	
	public String getName() {
		return _name;
	}
	
	/**
	 * Each of the four setters rejects null with a TqlException, so the getters, equals and
	 * hashCode can dereference the numbers without null checks.
	 */
	protected void setInnerObjectsElementNumber(PatternElementNumber innerObjectsElementNumber) {
		if(innerObjectsElementNumber == null ){
			throw new TqlException("innerObjectsElementNumber can't be null");
		}
		this._innerObjectsElementNumber = innerObjectsElementNumber;
	}

	protected void setInnerLinksElementNumber(PatternElementNumber innerLinksElementNumber) {
		if(innerLinksElementNumber == null ){
			throw new TqlException("innerLinksElementNumber can't be null");
		}
		this._innerLinksElementNumber = innerLinksElementNumber;
	}

	protected void setSrcToGraphLinkNumber(PatternElementNumber srcToGraphLinkNumber) {
		if(srcToGraphLinkNumber == null ){
			throw new TqlException("srcToGraphLinkNumber can't be null");
		}
		this._srcToGraphLinkNumber = srcToGraphLinkNumber;
	}

	protected void setGraphTosrcLinkNumber(PatternElementNumber graphTosrcLinkNumber) {
		if(graphTosrcLinkNumber == null ){
			throw new TqlException("graphTosrcLinkNumber can't be null");
		}
		this._graphTosrcLinkNumber = graphTosrcLinkNumber;
	}


	
	protected void setName(String name) {
		this._name = name;
	}


	/**
	 * Accepts any PatternNodeSubGraphParameterImpl, including subclasses. It compares the four
	 * numbers in turn and only then the superclass state, and any difference returns false at
	 * once.
	 */
	public boolean equals(Object o) {
		if(o == this){
			return true;
		}
		
		if(o == null){
			return false;
		}
		
		if(!(o instanceof PatternNodeSubGraphParameterImpl)){
			return false;
		}
		
		PatternNodeSubGraphParameterImpl other = (PatternNodeSubGraphParameterImpl)o;
				
		if( !(getInnerLinksElementNumber().equals(other.getInnerLinksElementNumber()))){
			return false;		
		}
		
		if( !(getInnerObjectsElementNumber().equals(other.getInnerObjectsElementNumber()))){
			return false;		
		}		

		if( !(getSrcToGraphLinksNumber().equals(other.getSrcToGraphLinksNumber()))){
			return false;		
		}
		
		if( !(getGraphToSrcLinksNumber().equals(other.getGraphToSrcLinksNumber()))){
			return false;		
		}
		
		return super.equals(other);
	}

	/**
	 * Mixes the four numbers in the same order as equals, then the superclass hash, using seed 17
	 * and multiplier 37, so objects that are equal get equal hashes.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + getInnerLinksElementNumber().hashCode(); 
		result = 37 * result + getInnerObjectsElementNumber().hashCode();
		result = 37 * result + getSrcToGraphLinksNumber().hashCode();
		result = 37 * result + getGraphToSrcLinksNumber().hashCode();
		
		
		result = 37 * result + super.hashCode();
		
		return result;
	}
	
	/**
	 * Deserialization keeps the instance that was read rather than replacing it with another.
	 */
	protected Object doReadResolve() throws ObjectStreamException {
        return this;
    }

	/**
	 * Digests are not supported for this type; every call throws UnsupportedOperationException.
	 */
	public CmdbDigest getDigest() {
		throw new UnsupportedOperationException();
	}

}
