package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.NodeInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a pattern as it is defined by the tql definition language.
 * 
 * <code>PatternInfoImpl</code> holds a tql pattern definition and 
 * the calculated data in order to support different tql lauguage 
 * funtionality.
 */

class PatternInfoImpl
		implements PatternInfo
{	
	
	/** Maps each node element number to its NodeInfo */
	private Map _nodeInfo;
	
	/**
	 * Holds the pattern nodes that have a function
	 */
	private List _subGraphNodes;
	
	/**
	 * Holds the pattern links that have a function
	 * and are PatternLinkCompound(s)
	 */
	private List _compoundLinks;
	
	/**
	 * Holds the pattern links that have a function
	 * and are not PatternLinkCompound(s)
	 */
	private List _joinfLinks;
	
	/** Holds tql pattern that is represented by this class */
	private Pattern _pattern;

	/** Holds a tql pattern layout that belongs to a represented pattern definition */
	private PatternLayout _patternLayout;
	
	/**
	 * Maps each link element number to whether the link is supported
	 */ 
	private Map _supportedLinksInfo;
	
	
	/**
	 * These maps are returned and replaced as they are, without copies. A replacement map must
	 * hold an entry for every node or link, because the lookups unbox or dereference the stored
	 * value.
	 */
	public Map getSupportedLinksInfo()
	{
		return _supportedLinksInfo;
	}
	
	
	public void setSupportedLinksInfo(Map supportedLinksInfo)
	{
		if (supportedLinksInfo == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}
		
		_supportedLinksInfo = supportedLinksInfo;
	}
	
	
	public Map getNodeInfo()
	{
		return _nodeInfo;
	}
	
	
	public void setNodeInfo(Map nodeInfo)
	{
		if (nodeInfo == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}
		
		_nodeInfo = nodeInfo;
	}
			
	
	/**
	 * Only the pattern passed to the constructor is used; it is never replaced after construction.
	 */
	private Pattern getPattern()
	{
		return _pattern;
	}
	
	private void setPattern(Pattern pattern)
	{
		if (pattern == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}
		
		_pattern = pattern;
	}
	
	public PatternLayout getPatternLayout()
	{
		return _patternLayout;
	}
	
	private void setPatternLayout(PatternLayout patternLayout)
	{
		if (patternLayout == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}
		
		_patternLayout = patternLayout;
	}
	
	private List getSubGraphNodesList()
	{
		return _subGraphNodes;
	}
	
	private List getCompoundLinksList()
	{
		return _compoundLinks;
	}
	
	private List getJoinfLinksList()
	{
		return _joinfLinks;
	}
	
	private void setSubGraphNodes(List subGraphNodes)
	{
		if (subGraphNodes == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}
		
		_subGraphNodes = subGraphNodes;
	}
	
	private void setCompoundLinks(List compoundLinks)
	{
		if (compoundLinks == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}
		
		_compoundLinks = compoundLinks;
	}
	
	private void setJoinfLinks(List joinfLinks)
	{
		if (joinfLinks == null)
		{
			throw new IllegalArgumentException("Received null argument");
		}
		
		_joinfLinks = joinfLinks;
	}
	
	/**
	 * According to a topology of a given tql definition evaluates 
	 * the given definition and occupies variables that hold the correspondent data.
	 */
	PatternInfoImpl(Pattern pattern)
	{
		setPattern(pattern);
		setPatternLayout(pattern.getLayout());
		setNodeInfo(new HashMap(pattern.getPatternGraph().getNodeAmount()));		
		setSupportedLinksInfo(new HashMap(pattern.getPatternGraph().getLinkAmount()));
		setSubGraphNodes(new ArrayList(pattern.getPatternGraph().getNodeAmount()));
		setCompoundLinks(new ArrayList(pattern.getPatternGraph().getLinkAmount()));
		setJoinfLinks(new ArrayList(pattern.getPatternGraph().getLinkAmount()));
		
		init();
	}

	/**
	 * Executed by the constructor. 
	 * Builds the NodeInfo of every node, collects the nodes and links
	 * that have functions and records which links are supported.
	 */
	private void init()
	{
		ReadOnlyIterator nodeIter = getPattern().getPatternGraph().getNodesIterator();
        while(nodeIter.hasNext())
        {
        	PatternNode node = (PatternNode)nodeIter.next();
        	// The NodeInfo is stored first and then read back, so the object configured below is
        	// the one held in the map.
        	getNodeInfo().put(node.getElementNumber(), PatternDefinitionFactory.createNodeInfo());
        	NodeInfo nodeInfo = (NodeInfo)getNodeInfo().get(node.getElementNumber());
        	
			if (node.hasFunction())
			{
				getSubGraphNodesList().add(node); 
			}
			
			// A node with no links condition is treated as independent. Only an explicit
			// non-independent condition marks it dependent.
			NodeLinksCondition linksCondition = node.getLinksCondition();
			if (linksCondition != null && linksCondition.isIndependend() == false)
			{
				nodeInfo.setIndependent(false);
			}
			else
			{
				nodeInfo.setIndependent(true);
			}
			
			Collection linksBySource = getPattern().getPatternGraph().getLinksBySource(node.getElementNumber());
			nodeInfo.setIncidentPatternLinks(linksBySource);
						
			// Every link in the pattern gets an entry, not just this node's own links. A pattern
			// with 3 nodes and 4 links therefore builds 3 maps of 4 entries each.
			Map linksMap = new HashMap(getPattern().getPatternGraph().getLinkAmount());
			ReadOnlyIterator linkIter = getPattern().getPatternGraph().getLinksIterator();
			while(linkIter.hasNext())
			{
				PatternLink link = (PatternLink)linkIter.next();
				
				if (linksCondition != null && linksCondition.isLinkTopLimited(link.getElementNumber()))
				{
					linksMap.put(link.getElementNumber(), Boolean.TRUE);
				}
				else
				{
					linksMap.put(link.getElementNumber(), Boolean.FALSE);
				}				
			}
			nodeInfo.setLinkTopLimitedInfo(linksMap);						
        }
        
        // This second pass runs after all nodes are processed. isLinkSupported reads the links
        // condition of both end nodes through the graph.
        ReadOnlyIterator linkIter = getPattern().getPatternGraph().getLinksIterator();
		while(linkIter.hasNext())
		{
			PatternLink link = (PatternLink)linkIter.next();
			
			// Links without a function go into neither list, but they still get a supported flag
			// below.
			if (link.hasFunction())
			{
				if(link instanceof PatternLinkCompound)
				{
					getCompoundLinksList().add(link);
				} 
				else
				{
					getJoinfLinksList().add(link);
				}
			}
			
			// Every link gets a TRUE or FALSE entry, so the public isLinkSupported lookup finds a
			// value for any link in the pattern.
			if (isLinkSupported(link))
			{
				getSupportedLinksInfo().put(link.getElementNumber(), Boolean.TRUE);
			}
			else
			{
				getSupportedLinksInfo().put(link.getElementNumber(), Boolean.FALSE);
			}			
		}
	}
		
	/**
	 * Evaluates whether this link supported or not.
	 * A link is supported when on both of its ends the minimal cardinality
	 * is at most 1 and there is no top cardinality limit.
	 * 
	 * @param patternLink link that need to evaluated
	 * @return whether the link supported or not
	 */
	private boolean isLinkSupported(PatternLink patternLink)
	{
		PatternElementNumber end1Number = patternLink.getEnd1Number();
		PatternElementNumber end2Number = patternLink.getEnd2Number();
		
		PatternNode node1 = getPattern().getPatternGraph().getNode(end1Number);
		PatternNode node2 = getPattern().getPatternGraph().getNode(end2Number);
		
		NodeLinksCondition end1LinkCondition = node1.getLinksCondition();
		NodeLinksCondition end2LinkCondition = node2.getLinksCondition();
                        
		int end1LowCardinality = end1LinkCondition.getMinCardinality(patternLink.getElementNumber());
		int end1TopCardinality = end1LinkCondition.getLowestTopCardinality(patternLink.getElementNumber());
		
		int end2LowCardinality = end2LinkCondition.getMinCardinality(patternLink.getElementNumber());
		int end2TopCardinality = end2LinkCondition.getLowestTopCardinality(patternLink.getElementNumber());
		
		if (isLinkCardinalitySupported(end1LowCardinality, end1TopCardinality)  &&
			isLinkCardinalitySupported(end2LowCardinality, end2TopCardinality)) 
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	/**
	 * Checks if this cardinality supported.
	 */
	private boolean isLinkCardinalitySupported(int lowCardinality, int topCardinality)
	{
		if (lowCardinality > 1)
		{
			return false;
		}
		
		if (topCardinality != -1)
		{
			return false;
		}
		
		return true;
	}	
	
	
	/**
	 * Unknown element numbers are rejected with IllegalArgumentException. Known ones always have
	 * an entry, since init() creates one per node.
	 */
	public boolean isNodeIndependent(PatternElementNumber nodeNum)
	{
		
		if (getPattern().getPatternGraph().isNode(nodeNum) == false)
		{
			throw new IllegalArgumentException("A node with an element number:" + nodeNum.getNumber() + " does not exist !!!");
		}
		
		NodeInfo nodeInfo = (NodeInfo)getNodeInfo().get(nodeNum);
		
		return nodeInfo.isIndependent();
		
	}
	
	
	/**
	 * Unboxing is safe for pattern links, because init() stores a flag for each one.
	 */
	public boolean isLinkSupported(PatternElementNumber linkNum)
	{		
		if (getPattern().getPatternGraph().isLink(linkNum) == false)
		{
			throw new IllegalArgumentException("A link with an element number:" + linkNum.getNumber() + " does not exist !!!");
		}
			
		Boolean supported = (Boolean)getSupportedLinksInfo().get(linkNum);
		
		return supported.booleanValue();
	}
	
	
	public Collection getLinksBySource(PatternElementNumber nodeNum)
	{
		if (getPattern().getPatternGraph().isNode(nodeNum) == false)
		{
			throw new IllegalArgumentException("A node with an element number:" + nodeNum.getNumber() + " does not exist !!!");
		}
		
		NodeInfo nodeInfo = (NodeInfo)getNodeInfo().get(nodeNum);
		
		return nodeInfo.getIncidentPatternLinks();
	}
	
	
	/**
	 * These return the internal lists, so changes made by a caller are seen by this object.
	 */
	public Collection getSubGraphNodes()
	{
		return getSubGraphNodesList();
	}
	
	
	public Collection getCompoundLinks()
	{
		return getCompoundLinksList();
	}
	
	
	public Collection getJoinfLinks()
	{
		return getJoinfLinksList();
	}
	
	
	/**
	 * Both the node and the link must belong to this pattern, otherwise IllegalArgumentException
	 * is thrown.
	 */
	public boolean isLinkTopLimited(PatternNode node, PatternLink link)
	{
		if (getPattern().getPatternGraph().isNode(node.getElementNumber()) == false)
		{
			throw new IllegalArgumentException("A node with an element number:" + node.getElementNumber().getNumber() + " does not exist !!!");
		}
		
		if (getPattern().getPatternGraph().isLink(link.getElementNumber()) == false)
		{
			throw new IllegalArgumentException("A link with an element number:" + link.getElementNumber().getNumber() + " does not exist !!!");
		}
		
		NodeInfo nodeInfo = (NodeInfo)getNodeInfo().get(node.getElementNumber());
		
		return nodeInfo.isLinkTopLimited(link);
	}	

}
