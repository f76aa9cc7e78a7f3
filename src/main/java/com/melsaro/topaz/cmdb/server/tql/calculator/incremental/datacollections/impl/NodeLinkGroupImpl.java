/*
 * Splits a pattern node's group of link numbers into a required set and a non-required set. A link
 * is non-required when the node's links condition reports a zero low cardinality for it. Each
 * constructor first creates both sets from the factory and then fills them, either by classifying
 * a raw list or by copying another group's two sets element by element into its own sets. equals
 * and hashCode compare both sets, so groups with the same split count as duplicates in hash
 * collections.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

import java.util.Iterator;
import java.util.List;

public class NodeLinkGroupImpl implements NodeLinkGroup
{
	private PatternElementNumbers _requiredLinks;
	private PatternElementNumbers _nonRequiredLinks;

	public PatternElementNumbers getRequiredLinks()
	{
		return _requiredLinks;
	}

	private void setRequiredLinks(PatternElementNumbers requiredLinks)
	{
		_requiredLinks = requiredLinks;
	}

	public PatternElementNumbers getNonRequiredLinks()
	{
		return _nonRequiredLinks;
	}

	private void setNonRequiredLinks(PatternElementNumbers nonRequiredLinks)
	{
		_nonRequiredLinks = nonRequiredLinks;
	}

	/**
	 * linkGroup must hold only PatternElementNumber elements, or the cast during the split throws
	 * ClassCastException. An empty list leaves both sets empty.
	 */
	NodeLinkGroupImpl (List linkGroup,PatternNode node)
	{
		setRequiredLinks(PatternElementNumberFactory.createElementNumbersSetImpl());
		setNonRequiredLinks(PatternElementNumberFactory.createElementNumbersSetImpl());
		seperateRequiredAndNonRequired(linkGroup,node);
	}

	/**
	 * Keeps the other group's required and non-required split as it is and does not classify its
	 * links again.
	 */
	NodeLinkGroupImpl(NodeLinkGroup other)
	{
		setRequiredLinks(PatternElementNumberFactory.createElementNumbersSetImpl());
		setNonRequiredLinks(PatternElementNumberFactory.createElementNumbersSetImpl());
		copyRequiredAndNonRequired(other);
	}

	private void seperateRequiredAndNonRequired(List linkGroup,PatternNode node)
	{
		Iterator it = linkGroup.iterator();
		while (it.hasNext())
		{
			PatternElementNumber linkNumber = (PatternElementNumber) it.next();
			if ( node.getLinksCondition().isLinkWithLowZeroCadinality(linkNumber))
			{//the link is a non-required link (optionality)
				getNonRequiredLinks().addElementId(linkNumber);
			}
			else
			{
				getRequiredLinks().addElementId(linkNumber);
			}
		}
	}

	private void copyRequiredAndNonRequired(NodeLinkGroup other)
	{
		//copying the required links
		Iterator iter = other.getRequiredLinks().getElementIdsIterator();
		while(iter.hasNext())
		{
			PatternElementNumber elementNumber = (PatternElementNumber) iter.next();
			getRequiredLinks().addElementId(elementNumber);
		}

		//copying the non-required links
		Iterator nonRequiredIter = other.getNonRequiredLinks().getElementIdsIterator();
		while(nonRequiredIter.hasNext())
		{
			PatternElementNumber elementNumber = (PatternElementNumber) nonRequiredIter.next();
			getNonRequiredLinks().addElementId(elementNumber);
		}

	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof NodeLinkGroupImpl)) {
			return false;
		}

		final NodeLinkGroupImpl nodeLinkGroup = (NodeLinkGroupImpl) o;

		if (_nonRequiredLinks != null ? !_nonRequiredLinks.equals(nodeLinkGroup._nonRequiredLinks) : nodeLinkGroup._nonRequiredLinks != null) {
			return false;
		}

		if (_requiredLinks != null ? !_requiredLinks.equals(nodeLinkGroup._requiredLinks) : nodeLinkGroup._requiredLinks != null) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		int result;
		result = (_requiredLinks != null ? _requiredLinks.hashCode() : 0);
		// The multiplier 29 makes the order of the two sets matter. For example, hashes 3 and 5
		// give 29*3+5 = 92, while 5 and 3 give 29*5+3 = 148.
		result = 29 * result + (_nonRequiredLinks != null ? _nonRequiredLinks.hashCode() : 0);
		return result;
	}

}
