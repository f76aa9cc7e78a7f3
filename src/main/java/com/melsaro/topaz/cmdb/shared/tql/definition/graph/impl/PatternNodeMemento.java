/*
 * Converts pattern nodes to and from stored CMDB properties. createProperties adds the node's
 * links condition, when it has one, as an XML property built by a NodeLinksConditionMemento, and
 * addIDsCondition stores object IDs as strings. fromCmdbGraph rebuilds the node from the
 * iterator's current object. It asks a fresh NodeLinksConditionMemento to read the links condition
 * from the same iterator.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.NodeLinksConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionMementoFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Memento for pattern node
 * 
 */
public class PatternNodeMemento extends PatternElementMemento {
	
	public static final String PATTERN_NODE_LINKSCONDITION = "pattern_node_linkscondition";
	
    static Class patternNodeClass;

    /**
     * Computed at class initialisation by loading PatternNode by name; a missing class surfaces as
     * NoClassDefFoundError, and this memento class cannot initialise.
     */
    public static final String NODE_TYPE = AbstractCmdbMemento.getClassName((patternNodeClass == null ? (patternNodeClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode")) : patternNodeClass).getName());

    /**
     * Creates an empty memento.
     */
    public PatternNodeMemento() {
        super();
    }

    /**
     * Creates an empty memento.
     * 
     * @param factory - data factory passed on to the base memento
     */
    public PatternNodeMemento(DataFactory factory) {
        super(factory);
    }
    
    public CmdbProperties createProperties(PatternElement element) {
    	CmdbProperties properties = super.createProperties(element);
    	
    	// store the link condition as an xml expression in this property
        if(((PatternNode) element).getLinksCondition() != null) {
            NodeLinksConditionMemento cmemento = PatternConditionMementoFactory.createNodeLinksConditionMemento();
            // The links condition is first passed through createNodeLinksCondition to get the
            // read-only form that the memento serialises. The property name comes from the memento
            // itself, so the reading side can find it.
            NodeLinksCondition readOnlyLinkCondition = PatternConditionFactory.createNodeLinksCondition(((PatternNode) element).getLinksCondition());
            properties.add( CmdbPropertyFactory.createXmlProperty( cmemento.getExpressionPropertyName(), cmemento.getExpressionAsXml(readOnlyLinkCondition)) );
        }
    	// A node without a links condition gets no XML property at all.
    	return properties;
    }
    

	public String getType() {
		return NODE_TYPE;
	}
	
	/**
	 * create a pattern element from CmdbGraphIterator
	 * 
	 * @param graphItr CmdbGraphIterator
	 * @return CmdbBeanData
	 */
	public CmdbBeanData fromCmdbGraph( CmdbGraphIterator graphItr ) {
		CmdbObject nodeObject = graphItr.getCurrentObject();
		NodeLinksCondition condition = null;
		condition = getNodeLinksCondition(graphItr);

		return PatternGraphFactory.createPatternNode(getElementNumber(nodeObject),getElementCondition(nodeObject,graphItr),getIsVisible(nodeObject),condition,getName(nodeObject));
	}
	
	protected NodeLinksCondition getNodeLinksCondition ( CmdbGraphIterator graphItr){
        NodeLinksConditionMemento nodeLinksConditionMemento = PatternConditionMementoFactory.createNodeLinksConditionMemento();
        // Reading is handed entirely to the links-condition memento, which works on the iterator
        // rather than on the node object; its result is cast to NodeLinksCondition.
        return (NodeLinksCondition) nodeLinksConditionMemento.fromCmdbGraph(graphItr);
    }

	
	/**
	 * Uses the same storage scheme and property name as the link memento, but with object IDs
	 * instead of link IDs. Nothing is written when the condition or its ids are null, while an
	 * empty id set writes an empty string-values property.
	 */
	protected void addIDsCondition ( CmdbProperties properties,ElementIdsCondition idsCondition ){
		if ( idsCondition == null)
			return;
		
		CmdbObjectIds ids = idsCondition.getIds();
		if ( ids != null ){
			ReadOnlyIterator itr = ids.getIdsIterator();
			
			// convert it to a Cmdb String[]
			CmdbStringPropertyValues stringValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
	        while(itr.hasNext())
	        {
	            // Each object ID is stored in its toString form.
	            stringValues.add( ((CmdbObjectID)itr.next()).toString() );
	        }
	        
	        // add a new cmdb property for the collection of id. 
	        CmdbProperty idsProperty = CmdbPropertyFactory.createProperty("element_idscondition",stringValues);
	        properties.add(idsProperty);
		}
	}
	
	 static Class loadClass(String className)
	 {
	     try {
	         return Class.forName(className);
	     } catch(ClassNotFoundException e) {
	         throw new NoClassDefFoundError(e.getMessage());
	     }
	 }
	 
}
