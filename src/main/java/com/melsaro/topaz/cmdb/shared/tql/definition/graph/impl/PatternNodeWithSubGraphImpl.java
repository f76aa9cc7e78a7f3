/*
 * A read-only pattern node that carries a sub-graph parameter. It can produce a modifiable copy
 * through the factory, and its equality adds the parameter to the node equality of the superclass.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class PatternNodeWithSubGraphImpl
		extends AbstractPatternNodeWithSubGraph
		implements PatternNodeWithSubGraph {
	
	PatternNodeWithSubGraphImpl(
			PatternElementNumber elementNumber, 
			ElementCondition condition, 
			boolean isVisible, 
			NodeLinksCondition linksCondition,
			String name,
			PatternNodeSubGraphParameter subGraphParameter) {
		super(
				elementNumber, 
				condition, 
				isVisible, 
				linksCondition,
				name, 
				subGraphParameter);
    }


	public NodeLinksCondition getLinksCondition() {
		// Casts the superclass's links condition to NodeLinksCondition; a stored value of any
		// other type would fail here with ClassCastException.
		return (NodeLinksCondition) super.getMLinksCondition();
	}

	public ModifiablePatternNode toModifiableNode() {

		// A missing links condition stays null in the copy; otherwise it is converted to its
		// modifiable form. The sub-graph parameter object is handed to the factory as it is.
		ModifiableNodeLinksCondition condition = null;
		
		if( getLinksCondition() != null ){
			condition = getLinksCondition().toModifiable();
		}
		
		ModifiablePatternNodeWithSubGraph node = PatternGraphFactory.createModifiablePatternNodeWithSubGraph(
				getElementNumber(),
				getCondition(),
				isVisible(),
				condition,
				getName(),
				getSubGraphParameter());
		
		return node;
	}
	

	public PatternNode toReadOnly() {
		return this;
	}

	
	public boolean equals(Object o) {
		if(o == this){
			return true;
		}
		
		if(o == null){
			return false;
		}
		
		// Superclass equality is checked before the interface test, and the parameter comparison
		// then accepts any PatternNodeWithSubGraph, not only this class.
		if(!super.equals(o)) {
			return false;
		}
		
		if(!(o instanceof PatternNodeWithSubGraph)){
			return false;
		}
		
		PatternNodeWithSubGraph other = (PatternNodeWithSubGraph)o;
				
		return( getSubGraphParameter().equals(other.getSubGraphParameter()) );
	}

	public int hashCode() {
		int result = 17;
		
		// Combines the superclass hash with the parameter's hash, matching the two parts that
		// equals compares.
		result = 37 * result + super.hashCode(); 
		result = 37 * result + getSubGraphParameter().hashCode();
		
		return result;
	}


}
