/*
 * A read-only pattern link. Its validation checks that both ends exist in the pattern graph and
 * that each end node's links condition lists this link. toModifiableLink rebuilds it as a
 * modifiable link from plain numbers and the result of cloneLinkCondition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.util.NoSuchElementException;

class ReadOnlyPatternLinkImpl extends PatternLinkImpl implements PatternLink, InternalEdge {

	public ReadOnlyPatternLinkImpl(PatternElementNumber elementNumber, PatternElementNumber end1, PatternElementNumber end2,
			ElementCondition condition, boolean isVisible, String alias) {
		super(elementNumber, end1, end2, condition, isVisible, alias);
    }

	public ModifiablePatternLink toModifiableLink() {
		// The factory takes raw numbers, so each PatternElementNumber is unwrapped with getNumber.
		LinkCondition linkCondition = getLinkCondition().cloneLinkCondition();
		return PatternGraphFactory.createModifiablePatternLink(getElementNumber().getNumber(),
				getEnd1Number().getNumber(),
				getEnd2Number().getNumber(),
				linkCondition,
				isVisible(),
				getName());
	}
	
	public PatternLink toReadOnly() {
		return this;
	}
	
	/**
	 * A link never has a function
	 */
	public boolean hasFunction() {
		return false;
	}
	
	/**
	 * Both link ends must be in the pattern graph, and the link must be part
	 * of the links condition of each of its end nodes
	 */
	public void validate(CmdbClassModel classModel , PatternGraph patternGraph) throws TqlValidationException {
		// Superclass checks run first, so any failure there stops validation before the graph
		// lookups.
		super.validate(classModel,patternGraph);

		// Both ends are looked up once inside the try, so a missing end, signalled by
		// NoSuchElementException, becomes a TqlValidationException with LINK_END_NOT_IN_GRAPH. The
		// lookups below can then rely on the nodes being found.
		try {
			patternGraph.getNode(getEnd1Number());
			patternGraph.getNode(getEnd2Number());
		} catch (NoSuchElementException e) {
			throw new TqlValidationException("One of Link Ends is not in the pattern graph", ErrorCode.LINK_END_NOT_IN_GRAPH);
		}

		// Each end node's links condition must name this link's element number. End 1 is checked
		// before end 2, and either failure uses LINK_NOT_IN_NODELINKS_CONDITION.
		if (!(patternGraph.getNode(getEnd1Number()).getLinksCondition().containsLink(getElementNumber()))) {

			throw new TqlValidationException("Link : " + getElementNumber() + " is not part of its End1 node Links Condition",
											 ErrorCode.LINK_NOT_IN_NODELINKS_CONDITION);


		}
		if (!(patternGraph.getNode(getEnd2Number()).getLinksCondition().containsLink(getElementNumber()))) {

			throw new TqlValidationException("Link : " + getElementNumber() + " is not part of its End2 node Links Condition",
											 ErrorCode.LINK_NOT_IN_NODELINKS_CONDITION);
		}

	}
}
