package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.MarkUpNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunctionParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A node whose function is a sub graph parameter. It exposes one inner node and three inner links
 * built from the parameter's element numbers. They are created on request and are not added to the
 * pattern graph.
 */
abstract class AbstractPatternNodeWithSubGraph extends AbstractPatternNode implements  PatternNodeWithFunction{
    
    protected PatternNodeSubGraphParameter _subGraphParameter;
    
    AbstractPatternNodeWithSubGraph(PatternElementNumber id, ElementCondition condition,boolean isVisible, MarkUpNodeLinksCondition linksCondition, String name,PatternNodeSubGraphParameter subGraphParameter) {
        super(id,condition,isVisible,linksCondition, name);
        setSubGraphParameter(subGraphParameter);
    }
    
    public PatternElementFunctionParameter getParameter() {
        return getSubGraphParameter();
    }
    
    /**
     * Only the parameter's inner objects number yields a node, and any other number returns null.
     * A new node of class "object" is built on every call. Its links condition joins the three
     * inner link numbers by OR, each with cardinality bounds 1 and -1.
     */
    public PatternNode getNode(PatternElementNumber number) {
        if(getSubGraphParameter().getInnerObjectsElementNumber().equals(number)) {
            ModifiableNodeLinksCondition condition = PatternConditionFactory.createNodeLinksCondition();
            condition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(getSubGraphParameter().getGraphToSrcLinksNumber().getNumber(),1,-1));
            condition.addLogicalOperator(LogicalOperator.OR);
            condition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(getSubGraphParameter().getSrcToGraphLinksNumber().getNumber(),1,-1));
            condition.addLogicalOperator(LogicalOperator.OR);
            condition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(getSubGraphParameter().getInnerLinksElementNumber().getNumber(),1,-1));
            
            return PatternGraphFactory.createPatternNode(number.getNumber(), "", "object", true, true, condition, null);
        }
        return null;
        
    }
    
    public void validate(CmdbClassModel model)throws TqlValidationException {
        super.validate(model);
        getSubGraphParameter().validate(model);
    }
    
    /**
     * The parameter's three link numbers become inner links, so none of them may equal an element
     * number already in the graph. The first match throws SUBGRAPH_INVALID_ELEMENT_NUMBER.
     */
    public void validate(CmdbClassModel model,PatternGraph graph) throws TqlValidationException {
        super.validate(model,graph);
        ReadOnlyIterator itr = graph.getElementNumbersIterator();
        while(itr.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber)itr.next();
            if(getSubGraphParameter().getInnerLinksElementNumber().equals(elementNumber) || getSubGraphParameter().getSrcToGraphLinksNumber().equals(elementNumber) ||
                    getSubGraphParameter().getGraphToSrcLinksNumber().equals(elementNumber)) {
                throw new TqlValidationException("SubGraph parameter contains element number that is already defined:"+elementNumber.getNumber(),ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
            }
        }
    }
    
    /**
     * Graph-to-src runs from the inner objects node to this node, and src-to-graph runs the other
     * way. Inner links loop on the inner objects node. Any other number returns null. end2 is set
     * whenever end1 is, so testing end1 alone is enough.
     */
    public PatternLink getLink(PatternElementNumber number) {
        PatternElementNumber end1 = null;
        PatternElementNumber end2 = null;
        
        if(getSubGraphParameter().getGraphToSrcLinksNumber().equals(number)) {
            end1 = getSubGraphParameter().getInnerObjectsElementNumber();
            end2 = this.getElementNumber();
        }
        else if(getSubGraphParameter().getInnerLinksElementNumber().equals(number)) {
            end1 = getSubGraphParameter().getInnerObjectsElementNumber();
            end2 = end1;
        }
        else if(getSubGraphParameter().getSrcToGraphLinksNumber().equals(number)) {
            end1 = this.getElementNumber();
            end2 = getSubGraphParameter().getInnerObjectsElementNumber();
        }
        
        if(end1 != null) {
            return PatternGraphFactory.createPatternLink(number.getNumber(), end1.getNumber(), end2.getNumber(), "", "link", true, true, null);
        }
        else {
            return null;
        }
    }
    
    /**
     * Always a new single-entry list holding the inner objects node.
     */
    public ReadOnlyIterator getInnerNodesIterator() {
        List list = new ArrayList();
        list.add(getNode(getSubGraphParameter().getInnerObjectsElementNumber()));
        return new ReadOnlyIteratorImpl(list.iterator());
    }
    
    /**
     * The order is inner links, graph-to-src, then src-to-graph. Each number matches a branch of
     * getLink, so no entry is null.
     */
    public ReadOnlyIterator getInnerLinksIterator() {
        List list = new ArrayList();
        list.add(getLink(getSubGraphParameter().getInnerLinksElementNumber()));
        list.add(getLink(getSubGraphParameter().getGraphToSrcLinksNumber()));
        list.add(getLink(getSubGraphParameter().getSrcToGraphLinksNumber()));
        return new ReadOnlyIteratorImpl(list.iterator());
    }
    
    public PatternNodeSubGraphParameter getSubGraphParameter() {
        return _subGraphParameter;
    }
    
    /**
     * Tells whether one of the functions that the node have is relevant to the received data
     *
     * @param object a cmdb object (Can't be null)
     * @param classModel the class model
     * @return the relevance as reported by the sub graph parameter
     */
    public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel) {
        return getSubGraphParameter().isUpdateRelevantFunction(object,classModel);
    }
    
     
    public int isUpdateRelevantFunction(CmdbLink object, CmdbClassModel classModel) {
        return getSubGraphParameter().isUpdateRelevantFunction(object,classModel);
    }
    
    /** Verifies the received CmdbObject can be used by the functions of the node
     *
     * @param object a CmdbObject (cant be null)
     * @param classModel the classModel
     * @return boolean, true if the object might be right for the fuinction, false if 100% not.
     */
    public boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel) {
        return getSubGraphParameter().isRelevantFunction(object,classModel);
    }
    
    /** Accepts a Class name and return true or false
     * indicating if this functional element is dependent on
     * a given CI Type.
     *
     * @param className the CI type
     * @return boolean, true will be returned if there is a dependency on the classname otherwise
     * false will be returned.
     */
    public boolean dependsOnClass(String className) {
        // The node depends on a class through its own conditions or through the sub graph
        // parameter. The parameter is asked only when the node's own check is false.
        if(super.dependsOnClass(className)) {
            return true;
        }
        return getSubGraphParameter().dependsOnClass(className);
        
    }
    
    /** Accepts a Class name and returns true or false
     * indicating if this functional element is dependent on
     * the given CI attribute.
     *
     * @param className the CI type
     * @param propertyName the CI attribute
     * @return boolean, true will be returned if there is a dependency on the className and property
     * otherwise false will be returned.
     */
    public boolean dependsOnProperty(String className,String propertyName, CmdbClassModel classModel, PatternGraph patternGraph) {
        if(super.dependsOnProperty(className, propertyName, classModel, patternGraph)) {
            return true;
        }
        return getSubGraphParameter().dependsOnProperty(className, propertyName, classModel, patternGraph);
    }
    
    public int isUpdateRelevant(CmdbLink object, CmdbClassModel classModel) {
        int result = super.isUpdateRelevant(object,classModel);
        return result;
    }
    
    /**
     * Null is rejected here, so every getter above can use the parameter without a null check.
     */
    protected void setSubGraphParameter(PatternNodeSubGraphParameter subGraphParameter) {
        if(subGraphParameter == null) {
            throw new IllegalArgumentException("subGraphParameter can't be null!");
        }
        _subGraphParameter = subGraphParameter;
    }
    
    //-----------------------------------------------------
    // Inherited from  PatternElementFunction
    //-----------------------------------------------------
    /**
     * Indicates if this pattern definition element has at least one function.
     * 
     * @return indicates if this pattern definition element has functions
     */
    public boolean hasFunction() {
        
        // Always true, because the constructor always sets a non-null sub graph parameter.
        return true;
    }

    /**
     * Checks the node's own class condition first. Then, for each triplet of the parameter, it
     * checks the source node, the target node and the link, and returns at the first match. No
     * triplets and no own match give false.
     */
    public boolean isNotificationDataRelevant(TqlDataSourceNotificationData notification, CmdbClassModel classModel) {
        if (super.isNotificationDataRelevant(notification, classModel)) {
            return true;
        }
        ReadOnlyIterator tripleIter = getSubGraphParameter().getTriplets();
        while (tripleIter.hasNext()) {
            PatternTriple triple = (PatternTriple) tripleIter.next();
            if (triple.getSourceNode().isNotificationDataRelevant(notification, classModel)) {
                return true;
            }
            if (triple.getTargetNode().isNotificationDataRelevant(notification, classModel)) {
                return true;
            }
            if (triple.getLink().isNotificationDataRelevant(notification, classModel)) {
                return true;
            }
        }
        return false;
    }
}
