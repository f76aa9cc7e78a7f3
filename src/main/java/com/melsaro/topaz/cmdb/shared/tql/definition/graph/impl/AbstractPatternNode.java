/*
 * Base for pattern-graph nodes. It keeps a links condition beside the element condition and uses
 * the element number as the vertex id. During validation it checks that every link leaving the
 * node in the graph is listed in the links condition. Subclasses supply getLinksCondition, which
 * validate, equals and hashCode all read.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.MarkUpNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.util.Collection;
import java.util.Iterator;

abstract class AbstractPatternNode extends PatternElementImpl implements InternalVertex {
    
    /**
     * Raw links condition as passed to the constructor; what getLinksCondition exposes from it is
     * up to each subclass.
     */
    protected MarkUpNodeLinksCondition _linksCondition = null;
    
    AbstractPatternNode(PatternElementNumber id, ElementCondition condition, boolean isVisible, MarkUpNodeLinksCondition linksCondition, String name) {
        super(id, condition, isVisible, name);
        setLinksCondition(linksCondition);
        // VERIFY THAT THE CONDITION IS ID BASED (ITS BASED ON CMDB OBJECT ID) AND NOT BASED ON CMDB LINK ID!!
        if(condition.getIdsCondition() != null && ! condition.getIdsCondition().isIdsOfCmdbObjects()) {
            throw new IllegalArgumentException("Trying to instantiate PatternNode object with CmdbLinkIds");
        }
    }

    protected MarkUpNodeLinksCondition getMLinksCondition() {
        return _linksCondition;
    }
    
    public abstract NodeLinksCondition getLinksCondition();
    
    protected String getRootClass() {
        return "object";
    }
    
    protected void setLinksCondition(MarkUpNodeLinksCondition condition) {
        _linksCondition = condition;
    }
    
    //-----------------------------------------------------
    // Inherited from Object
    //-----------------------------------------------------
    public String toString() {
        // The empty-string prefix forces string concatenation, so a node numbered 5 prints as "5".
        return "" + this.getElementNumber().getNumber();
    }
        
    
    //-----------------------------------------------------
    // Inherited from  Vertex
    //-----------------------------------------------------
    public CmdbVertexID getVertexID() {
        // The element number doubles as the vertex id, so graph lookups by element number find
        // this node.
        return getElementNumber();
    }
    
    //-----------------------------------------------------
    // Inherited from  PatternElement
    //-----------------------------------------------------
    
    public void validate(CmdbClassModel classModel, PatternGraph patternGraph) throws TqlValidationException {
        super.validate(classModel, patternGraph);
        
        // Only links whose source is this node are checked, and a null or empty collection means
        // nothing to check. For example, if link 12 leaves node 3 but node 3's links condition
        // names only link 11, validation throws INVALID_NODELINKS_CONDITION.
        Collection nodeLinks = patternGraph.getLinksBySource(getElementNumber());
        if (nodeLinks != null && ! nodeLinks.isEmpty()) {
            Iterator itr = nodeLinks.iterator();
            while (itr.hasNext()) {
                PatternLink link = (PatternLink) itr.next();
                if(! getLinksCondition().containsLink(link.getElementNumber())) {
                    throw new TqlValidationException("Link: "+link.getElementNumber()+" is not part of Node:" +getElementNumber()+" links condition",ErrorCode.INVALID_NODELINKS_CONDITION);
                }
            }
        }
    
    }
    
    //-----------------------------------------------------
    // Inherited from  Object
    //-----------------------------------------------------
    public boolean equals(Object o) {
        // Base equality must hold first. The links conditions are then compared null-safely, so
        // two nodes that both have none can still be equal.
        if(super.equals(o) == false) {
            return false;
        }
        
        AbstractPatternNode other = (AbstractPatternNode) o;
        if (getLinksCondition() != null ? !getLinksCondition().equals(other.getLinksCondition())
                : other.getLinksCondition() != null) {
            return false;
        }
                
        return true;
    }
    
    public int hashCode() {
        // Combines the base hash with the links-condition hash (0 when null), covering the same
        // fields equals compares.
        int result = 17;
        result = 37 * result + super.hashCode();
        result = 37 * result + (getLinksCondition() == null ? 0 : getLinksCondition().hashCode());
        return result;
    }

    public boolean isNotificationDataRelevant(TqlDataSourceNotificationData notification, CmdbClassModel classModel) {
        // Returns true at the first notified class type that falls within the node's class
        // condition under the class model; an empty set yields false.
        Iterator classTypeIter = notification.getClassTypeSummerySet().iterator();
        while (classTypeIter.hasNext()) {
            String classType = (String) classTypeIter.next();
            if (getCondition().getClassCondition().isIn(classType, classModel)) {
                return true;
            }
        }
        return false;
    }

}
