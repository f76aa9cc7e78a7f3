package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Accepts a ModelObject when enough of its links, taken in the configured direction, lead to
 * objects the next selector accepts. A cheap one-level check runs first. The full select of the
 * next selector runs only if that check fails.
 */
public class SelectorTopologyEnrichFilter implements CmdbFilter 
{
    /**
     * BOTH_DIRECTIONS.
     * [BOTH_DIRECTIONS] = Neighbors link (might be one directional or bi-directional).
     *                     Used when direction of the link is either ignored or bi-directional.
     */
    public static final int BOTH_DIRECTIONS = 0;
    
    /**
     * FORWARD_DIRECTION.
     * [FORWARD_DIRECTION] = Children link (forward (child) direction only).
     *                       Used when checking object's children; link is directional in the 
     *                       forward (child) direction.
     */
    public static final int FORWARD_DIRECTION = 1;
    
    /**
     * BACKWARD_DIRECTION.
     * [BACKWARD_DIRECTION] = Parent link (backward (parent) direction only).
     *                        Used when checking object's parents; link is directional in the 
     *                        backward (parent) direction.
     */
    public static final int BACKWARD_DIRECTION = 2;
	
    
    private DfsModel _model;
    private DfsSelector _nextSelector;
    
    /**
     * Applied twice: to the raw link count and to the accepted count. A value of 0 means the
     * link-count test never rejects.
     */
    private int _minRequiredObjects;
    
    private PatternLink _link;
    private PatternNode _nextPatternNode;
    private PatternElementNumber _linkElementNumber;
    
    /**
     * The direction to traverse the link (and thus to get other end node)
     * Valid values are: BOTH_DIRECTIONS, FORWARD_DIRECTION, or BACKWARD_DIRECTION.
     */
    private int _linkDirection;


    /**
     * Each setter validates its argument, so a bad argument makes construction throw
     * IllegalArgumentException.
     */
    public SelectorTopologyEnrichFilter(DfsModel model, DfsSelector nextSelector, int minRequiredObjects, PatternLink link, PatternNode nextPatternNode, PatternElementNumber linkElementNumber, int linkDirection)
    {            
        setModel(model);
        setNextSelector(nextSelector);
        
        setMinRequiredObjects(minRequiredObjects);
        setLink(link);
        setNextPatternNode(nextPatternNode);
        setLinkElementNumber(linkElementNumber);
        setLinkDirection(linkDirection);
    }
    
    
    public boolean filter(Object object)
    {
        // Null and non-ModelObject input is rejected without throwing, so the filter can be run
        // over mixed iterators.
        if (object == null)     return false;
        if (!(object instanceof ModelObject)) { return false;   }
        
        ModelObject modelObject = (ModelObject)object;
        
        // gets neighboring links
        ModelLinks neighborsLinks = getNeighborLinks(modelObject);
        
        // This runs before any selector call, so no selection work is spent on objects that cannot
        // reach the minimum. For example, with a minimum of 3 and only 2 links, the object is
        // rejected here.
        if (neighborsLinks.size() < getMinRequiredObjects())
        {
            // not enough links to satisfy the requirement,
            // so the object is automatically rejected.
            return false;
        }
        
        // try match the object by topology directly (without completely matching the node)
        // when matching, we do not traverse deeper (to grandparent,
        // great-grand parent etc)  - we just check the immediate level
         boolean isCheckPassed = topologyCheckWithoutRecurrence(neighborsLinks, modelObject);
         
        // On success, topologyCheckWithoutRecurrence has already queued the neighbors. On failure,
        // the full select is tried with the same links and the same minimum.
        if (isCheckPassed)
        {
            // object accepted
            // it also has been added to a queue to be checked for full match
            return true;
        }
        else
        {
            // try to match the children.
            int acceptedObjects = getNextSelector().select(neighborsLinks, modelObject, getLinkElementNumber());
            
            // check if there's enough matching nodes
            return (acceptedObjects >= getMinRequiredObjects());
        }
            
    }
    
    
    /**
     * Checks the immediate neighbors without recursion; if enough are accepted,
     * queues all neighbor objects for full processing later.
     */
    protected boolean topologyCheckWithoutRecurrence(ModelLinks neighborsLinks, ModelObject modelObject)
    {
        // check the objects WITHOUT any recurrence.
        int acceptedObjectsWithoutRecursion = getNextSelector().selectWithoutChecking(neighborsLinks, modelObject, getLinkElementNumber());
        
        // The selectWithoutChecking count must reach the same minimum as the full select in
        // filter.
        if (acceptedObjectsWithoutRecursion >= getMinRequiredObjects()) {
            
            // we have accepted enough!
            // all accepted children should be put into the queue to be processed later

            // adding neighbor objects into the queue that will be processed later on
            ReadOnlyIterator iter = neighborsLinks.getLinksIterator();
            // Every neighbor on every link is queued, including neighbors that
            // selectWithoutChecking did not accept.
            while(iter.hasNext()) 
            {
                ModelLink modelLink = (ModelLink) iter.next();
                // getOtherEnd is relative to modelObject, so one loop serves all three directions.
                // It yields the child on a child link and the parent on a parent link.
                ModelObject neighborObject = modelLink.getOtherEnd(modelObject);
                getNextSelector().putInQueue(neighborObject);
            }
                        
            // successful
            return true;
        }
        
        return false;
        
    }
    
    
    private ModelLinks getNeighborLinks(ModelObject modelObject)
    {
        // setLinkDirection only stores the three constants. The exception at the end fires only if
        // that check is bypassed.
        if (BOTH_DIRECTIONS == getLinkDirection())
        {
            // check both parents and children
            ModelLinks neighborsLinks = getModel().getNeighbors(modelObject, getLink(), getNextPatternNode(), getNextSelectorNumber());
            
            // return
            return neighborsLinks;
        }
        else if (FORWARD_DIRECTION == getLinkDirection())
        {
            // get children
            ModelLinks neighborsLinks = getModel().getChildren(modelObject, getLink(), getNextPatternNode(), getNextSelectorNumber());
            
            // return
            return neighborsLinks;
        }
        else if (BACKWARD_DIRECTION == getLinkDirection())
        {
            // get parents
            ModelLinks neighborsLinks = getModel().getParents(modelObject, getLink(), getNextPatternNode(), getNextSelectorNumber());
                    
            // return
            return neighborsLinks;
        }
        
        
        // abnormal:  should never reach here
        throw new TqlException("Link direction = " + getLinkDirection() + " which is not an expected value. " +
                "This value should have been prevented in the constructor already.");
    }
    
    
    private DfsModel getModel() { return _model;     }
    private void setModel(DfsModel model)
    {
        if (model == null) {    throw new IllegalArgumentException("Model was null.");  }
        _model = model;    
    }
    
    private DfsSelector getNextSelector() { return _nextSelector; }
    private void setNextSelector(DfsSelector nextSelector)
    {
    	_nextSelector = nextSelector;
    }
    
    private int getMinRequiredObjects() { return _minRequiredObjects;    }
    private void setMinRequiredObjects(int minRequiredObjects)
    {
        // Zero is allowed. Any negative value is rejected.
        if (minRequiredObjects < 0)
        {
            throw new IllegalArgumentException("The min required objects was negative = " + minRequiredObjects);
        }
        _minRequiredObjects = minRequiredObjects;    
    }
    
    private PatternLink getLink() {   return _link;   }
    /**
     * The checks run from the outside in, so the message names the first missing part. A link is
     * accepted only with a non-empty class name on its class condition.
     */
    private void setLink(PatternLink link)
    {
        if (link == null)   { 
        	throw new IllegalArgumentException("Link was null.");
        }
        if (link.getCondition() == null)    { 
        	throw new IllegalArgumentException("Link condition was null.");
        }
        if (link.getCondition().getClassCondition() == null)    { 
        	throw new IllegalArgumentException("Link class condition was null.");
        }
        if (link.getCondition().getClassCondition().getClassName() == null)    { 
        	throw new IllegalArgumentException("Link class name was null.");
        }
        if (link.getCondition().getClassCondition().getClassName().equals(""))    { 
        	throw new IllegalArgumentException("Link class name was empty.");
        }
    	    	
    	_link = link;    	    	
    }
    
    
    private PatternNode getNextPatternNode() { return _nextPatternNode; }
    /**
     * Same rule as setLink: the next pattern node needs a non-empty class name on its class
     * condition.
     */
    private void setNextPatternNode(PatternNode nextPatternNode)
    {
        if (nextPatternNode == null) { throw new IllegalArgumentException("Next pattern node was null."); }
        if (nextPatternNode.getCondition() == null) { throw new IllegalArgumentException("Next pattern node condition was null."); }
        if (nextPatternNode.getCondition().getClassCondition() == null) { throw new IllegalArgumentException("Next pattern node class condition was null."); }
        if (nextPatternNode.getCondition().getClassCondition().getClassName() == null) { throw new IllegalArgumentException("Next pattern node class name was null."); }
        if (nextPatternNode.getCondition().getClassCondition().getClassName().equals("")) { throw new IllegalArgumentException("Next pattern node class name was empty."); }
        
    	_nextPatternNode = nextPatternNode;    	
    }
    
    
    /**
     * This is read from the next selector on every call rather than stored. getNeighborLinks
     * passes it as the target element number.
     */
    private PatternElementNumber getNextSelectorNumber() { return getNextSelector().getElementNumber(); }
    
    private PatternElementNumber getLinkElementNumber() { return _linkElementNumber; }
    private void setLinkElementNumber(PatternElementNumber linkElementNumber) 
    {
        if (linkElementNumber == null) { throw new IllegalArgumentException("Link element number was null."); }
    	_linkElementNumber = linkElementNumber;    	
    }
    
    
    private int getLinkDirection() { return _linkDirection; }
    private void setLinkDirection(int linkDirection) 
    {
        // Any other integer throws, for example 3 or -1.
        if ((linkDirection != BOTH_DIRECTIONS) && (linkDirection != FORWARD_DIRECTION) && (linkDirection != BACKWARD_DIRECTION))
        {
            throw new IllegalArgumentException("Link direction = " + linkDirection + " which is not an expected value.");
        }
    	_linkDirection = linkDirection;
    }

}
