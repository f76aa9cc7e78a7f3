/*
 * A triple of source node, link and target node in a query pattern. The constructor rejects null
 * parts and checks that each link end is the source or the target number. Equality and hashing
 * ignore element numbers: they compare visibility, function flag, condition and name, plus the
 * links condition for nodes. They also compare whether the link runs from source to target. So two
 * triples built from differently numbered but otherwise identical elements count as equal.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;

import java.io.ObjectStreamException;

class PatternTripleImpl extends AbstractCmdbImmutableBean implements PatternTriple {
	
	private PatternNode _sourceNode;
	
	private PatternNode _targetNode;
	
	private PatternLink _patternLink;

	/**
	 * Direction codes fed into the link hash; the two distinct values keep a forward link and a
	 * backward link from hashing alike.
	 */
	private static final int FORWARD = 1;
	private static final int BACKWORD = 3;

	/**
	 * All three setters must run first, because validateLink reads the parts through the getters.
	 */
	PatternTripleImpl(PatternNode sourceNode, PatternLink patternLink, PatternNode targetNode) {
		setSourceNode(sourceNode);
		setTargetNode(targetNode);
		setPatternLink(patternLink);
		validateLink();
	}

	/**
	 * Each end is matched on its own against both node numbers. For example, with source 1 and
	 * target 2, a link with ends 2 and 1 passes and counts as backward, while a link with ends 1
	 * and 4 fails on end 2.
	 */
	private void validateLink() {
		if(!(getPatternLink().getEnd1Number().equals(getSourceNode().getElementNumber()) || 
				getPatternLink().getEnd1Number().equals(getTargetNode().getElementNumber()))){
	    	throw new IllegalArgumentException("Link end 1 wasn't equal to neither source nor target node. Link end1="
					+ getPatternLink().getEnd1Number() + ". link end2=" + getPatternLink().getEnd2Number()
					+ ". SourceNumber=" + getSourceNode().getElementNumber()
					+ ". TargetNumber=" + getTargetNode().getElementNumber());
	    }
		if(!(getPatternLink().getEnd2Number().equals(getSourceNode().getElementNumber()) ||
				getPatternLink().getEnd2Number().equals(getTargetNode().getElementNumber()))){
	    	throw new IllegalArgumentException("Link end 2 wasn't equal to neither source nor target node. Link end1="
					+ getPatternLink().getEnd1Number() + ". link end2=" + getPatternLink().getEnd2Number()
					+ ". SourceNumber=" + getSourceNode().getElementNumber()
					+ ". TargetNumber=" + getTargetNode().getElementNumber());
	    }
	}

	public PatternNode getSourceNode() {
		return _sourceNode;
	}

	public PatternNode getTargetNode() {
		return _targetNode;
	}

	public PatternLink getLink() {
		return getPatternLink();
	}

	/**
	 * Returns whether this pattern has any conditions at all.
	 * True in case condition exist on link, target and\or source node
	 *
	 * @return true in case there are some conditions.
	 */
	public boolean hasCondition() {

		// Only the property conditions of the source, target and link are tested, in that order,
		// stopping at the first hit; the nodes' links conditions are not consulted.
		if (getSourceNode().getCondition().hasPropertiesCondition()) {
			return true;
		}
		if (getTargetNode().getCondition().hasPropertiesCondition()) {
			return true;
		}
		if (getLink().getCondition().hasPropertiesCondition()) {
			return true;
		}
		return false;
	}

	protected Object doReadResolve() throws ObjectStreamException {
		return this;
	}

	public CmdbDigest getDigest() {
		throw new UnsupportedOperationException();
	}

	private PatternLink getPatternLink() {
		return _patternLink;
	}

	private void setPatternLink(PatternLink patternLink) {
		if(patternLink == null) {
			throw new IllegalArgumentException("patternLink was null.");
		}
		_patternLink = patternLink;
	}

	private void setSourceNode(PatternNode sourceNode) {
		if(sourceNode == null) {
			throw new IllegalArgumentException("sourceNode was null.");
		}
		_sourceNode = sourceNode;
	}

	private void setTargetNode(PatternNode targetNode) {
		if(targetNode == null) {
			throw new IllegalArgumentException("targetNode was null.");
		}
		_targetNode = targetNode;
	}

	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(o == null) {
			return false;
		}
		// Accepts any PatternTriple implementation and reads its parts through the interface.
		if(!(o instanceof PatternTriple)) {
			return false;
		}
		PatternTriple other = (PatternTriple) o;

		// Element numbers are used here only to compare link direction.
		if(!isNodesEqualsIgnoreElementNumber(getSourceNode(), other.getSourceNode())) {
			return false;
		}
		if(!isNodesEqualsIgnoreElementNumber(getTargetNode(), other.getTargetNode())) {
			return false;
		}
		if(!isElementsEqualsIgnoreElementNumber(getLink(), other.getLink())) {
			return false;
		}
		// Direction is the one place where element numbers matter: a triple whose link runs from
		// target to source is not equal to one that runs from source to target.
		if(isLinkDirectionFromSrcToTrg() != other.isLinkDirectionFromSrcToTrg()) {
			return false;
		}

		return true;
	}

	private boolean isElementsEqualsIgnoreElementNumber(PatternElement e1, PatternElement e2) {
		if(e1 == e2) {
			return true;
		}
		// Reached only when the references differ, so the XOR returns false when exactly one is
		// null. After this both are non-null, since two nulls already returned true above.
		if((e1 != null) ^ (e2 != null)) {
			return false;
		}
		if(e1.hasFunction() != e2.hasFunction()) {
			return false;
		}
		if(e1.isVisible() != e2.isVisible()) {
			return false;
		}
		if(!e1.getCondition().equals(e2.getCondition())) {
			return false;
		}
		if(!isEquals(e1.getName(), e2.getName())) {
			return false;
		}
		return true;
	}

	private boolean isNodesEqualsIgnoreElementNumber(PatternNode n1, PatternNode n2) {
		if(n1 == n2) {
			return true;
		}
		if(!isElementsEqualsIgnoreElementNumber(n1, n2)) {
			return false;
		}
		if(!isEquals(n1.getLinksCondition(), n2.getLinksCondition())) {
			return false;
		}
		return true;
	}

	/**
	 * Null-safe equality: two nulls are equal, a single null is not, and otherwise equals decides.
	 */
	private boolean isEquals(Object o1, Object o2) {
		if(o1 == null || o2 == null) {
			return !((o1 != null) ^ (o2 != null)); //return true if both are null
		}
		return o1.equals(o2);
	}

	/**
	 * Hashes the same fields that equals compares, with an absent links condition counting as 0,
	 * so equal triples get equal hashes.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + hashCodeIgnoreElementNumber(getSourceNode());
		result = 37 * result + ((getSourceNode().getLinksCondition() == null) ? 0 : getSourceNode().getLinksCondition().hashCode());
		result = 37 * result + hashCodeIgnoreElementNumber(getTargetNode());
		result = 37 * result + ((getTargetNode().getLinksCondition() == null) ? 0 : getTargetNode().getLinksCondition().hashCode());
		result = 37 * result + hashCodeIgnoreElementNumber(getLink());

		return result;
	}

	private int hashCodeIgnoreElementNumber(PatternLink patternLink){

		int result = hashCodeIgnoreElementNumber((PatternElement) patternLink);
		result = 37 * result + getLinkDirection(patternLink);

		return result;
	}

	/**
	 * Uses the same test as isLinkDirectionFromSrcToTrg. With source 1, a link whose end1 is 1
	 * gives FORWARD, while a link whose end1 is the target number gives BACKWORD.
	 */
	private int getLinkDirection(PatternLink patternLink){

		if (getSourceNode().getElementNumber().equals(patternLink.getEnd1Number())){
			return FORWARD;
		}
		else{
			return BACKWORD;
		}
	}

	private int hashCodeIgnoreElementNumber(PatternElement element){

		int result = 17;
		
		result = 37 * result + (element.hasFunction() ? 1 : 0);
		result = 37 * result + (element.isVisible() ? 1 : 0);
		result = 37 * result + element.getCondition().hashCode();
		result = 37 * result + (element.getName() == null ? 0 : element.getName().hashCode());

		return result;
	}

	public boolean isLinkDirectionFromSrcToTrg(){
		if ((getLink().getEnd1Number().equals(getSourceNode().getElementNumber()))){
			return true;
		}
		else{
			return false;
		}
	}

}
