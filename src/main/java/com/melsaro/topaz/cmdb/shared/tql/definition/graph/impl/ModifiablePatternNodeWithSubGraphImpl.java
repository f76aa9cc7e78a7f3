/*
 * A sub-graph pattern node that can be edited, with conversions to a read-only node and to a new
 * modifiable node. toReadOnly converts only the links condition and reuses the element condition
 * and sub-graph parameter as they are. toModifiableNode converts the links condition and rebuilds
 * the element condition when it has a properties condition. It also builds a new sub-graph
 * parameter: a new triplets collection is filled with the same triple objects, and the name, depth
 * and four element numbers are carried over.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ModifiablePatternNodeWithSubGraphImpl extends PatternNodeWithSubGraphImpl
  implements ModifiablePatternNodeWithSubGraph
{
  ModifiablePatternNodeWithSubGraphImpl(PatternElementNumber id, ElementCondition condition, boolean isVisible, ModifiableNodeLinksCondition linksCondition, String name, PatternNodeSubGraphParameter parameter)
  {
    super(id, condition, isVisible, linksCondition, name, parameter);
  }

  /**
   * The stored links condition arrives as ModifiableNodeLinksCondition through the constructor and
   * setLinksCondition, which keeps this cast valid.
   */
  public ModifiableNodeLinksCondition getModifiableLinksCondition()
  {
    return (ModifiableNodeLinksCondition)super.getMLinksCondition();
  }

  public PatternNode toReadOnly()
  {
    NodeLinksCondition linksCondition = null;
    if (getModifiableLinksCondition() != null) {
      linksCondition = getModifiableLinksCondition().toReadOnly();
    }
    // Unlike ModifiablePatternNodeImpl.toReadOnly, this leaves the properties condition in its
    // current form and passes the sub-graph parameter by reference.
    return PatternGraphFactory.createSubGraphNode(getElementNumber(), getCondition(), isVisible(), linksCondition, getName(), getSubGraphParameter());
  }

  public NodeLinksCondition getLinksCondition()
  {
    return (NodeLinksCondition)super.getMLinksCondition();
  }

  public void setLinksCondition(ModifiableNodeLinksCondition condition)
  {
    super.setLinksCondition(condition);
  }

  public void setName(String name)
  {
    super.setName(name);
  }

  public void setIsVisible(boolean isVisible)
  {
    super.setIsVisible(isVisible);
  }

  /**
   * No ids-condition check is made here, unlike in ModifiablePatternNodeImpl.setCondition.
   */
  public void setCondition(ElementCondition condition)
  {
    super.setCondition(condition);
  }

  public void setSubGraphParameter(PatternNodeSubGraphParameter parameter)
  {
    super.setSubGraphParameter(parameter);
  }

  public ModifiablePatternNode toModifiableNode()
  {
    ModifiablePatternNodeWithSubGraph modifiablePatternNode = null;

    ModifiableNodeLinksCondition linksCondition = null;
    // A null links condition is carried over as null.
    if (getLinksCondition() != null) {
      linksCondition = getLinksCondition().toModifiable();
    }
    ElementCondition elementCondition = getCondition();
    // The same rebuild rule as in ModifiablePatternNodeImpl: only a condition with a properties
    // condition is recreated, with the ids unwrapped from the ids condition or left null.
    if (elementCondition.getPropertiesCondition() != null) {
      CmdbObjectIds ids = null;
      ElementIdsCondition eids = getCondition().getIdsCondition();
      if (eids != null) {
        ids = eids.getIds();
      }
      elementCondition = PatternConditionFactory.createElementCondition(getCondition().getClassCondition(), getCondition().getPropertiesCondition().toModifiable(), ids);
    }

    // The copy's parameter gets its own collection, filled from a new factory collection, but each
    // PatternTriple is added as is, not copied.
    PatternTriplets patternTriplets = PatternGraphFactory.createTriplets();
    // A sub-graph parameter must be set, because its triplets and fields are read without a null
    // check.
    ReadOnlyIterator iter = getSubGraphParameter().getTriplets();
    while (iter.hasNext()) {
      PatternTriple triplet = (PatternTriple)iter.next();
      patternTriplets.add(triplet);
    }

    // The parameter's fields are passed in this order: name, depth, triplets, inner objects
    // number, inner links number, source-to-graph links number, and graph-to-source links number.
    PatternNodeSubGraphParameter subGraphParameter = PatternGraphFactory.createSubGraphParameter(getSubGraphParameter().getName(), getSubGraphParameter().getDepth(), patternTriplets, getSubGraphParameter().getInnerObjectsElementNumber(), getSubGraphParameter().getInnerLinksElementNumber(), getSubGraphParameter().getSrcToGraphLinksNumber(), getSubGraphParameter().getGraphToSrcLinksNumber());

    modifiablePatternNode = PatternGraphFactory.createModifiablePatternNodeWithSubGraph(getElementNumber(), elementCondition, isVisible(), linksCondition, getName(), subGraphParameter);

    return modifiablePatternNode;
  }
}
