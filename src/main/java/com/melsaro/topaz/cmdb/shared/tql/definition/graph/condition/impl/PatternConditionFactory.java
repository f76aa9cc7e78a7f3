/*
 * Static factory for the pieces of a TQL pattern condition: class, property, id, element, link,
 * cardinality and node-links conditions, each returned through its interface so callers never name
 * the implementation classes. A typical build fills a modifiable properties condition, turns it
 * into a read-only one, combines it with a class condition into an element condition, and wraps
 * that in a link condition. The class keeps no state of its own.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperatorsPerType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * Only static methods and no fields, so calls need no instance and cannot affect one another.
 */
public class PatternConditionFactory
{
  /**
   * withSubTypes is handed to the condition unchanged to say whether subclasses of classQm also
   * match.
   */
  public static ElementClassCondition createElementClassCondition(String classQm, boolean withSubTypes)
  {
    return new ElementClassConditionImpl(classQm, withSubTypes);
  }
  
  /**
   * Same as the two-argument form, but uses an implementation that also carries
   * limitationQualifiers.
   */
  public static ElementClassCondition createElementClassCondition(String classQm, boolean withSubTypes, CmdbClassQualifiers limitationQualifiers) 
  { 
    return new ElementClassConditionQualifierLimitationImpl(classQm, withSubTypes, limitationQualifiers);
  }
  
  /**
   * Builds a class condition from a single qualifier string and no class name, through a separate
   * one-argument constructor.
   */
  public static ElementClassCondition createElementClassQulifierCondition(String qualifier)
  {
    return new ElementClassConditionImpl(qualifier);
  }

  public static ElementCondition createElementCondition(ElementClassCondition elementClassCondition) throws TqlException
  {
    return new ElementConditionImpl(elementClassCondition);
  }
  
  public static ElementCondition createElementCondition(ElementClassCondition elementClassCondition, ElementPropertiesCondition elementPropertiesCondition) throws TqlException
  {
    return new ElementConditionImpl(elementClassCondition, elementPropertiesCondition);
  }

  /**
   * The ids go through createElementIdsCondition, so a null objectIds reaches the constructor as a
   * null ids condition rather than failing here.
   */
  public static ElementCondition createElementCondition(ElementClassCondition elementClassCondition, ElementPropertiesCondition elementPropertiesCondition, CmdbObjectIds objectIds) throws TqlException
  {
    return new ElementConditionImpl(elementClassCondition, elementPropertiesCondition, createElementIdsCondition(objectIds));
  }
  
  /**
   * Link ids are wrapped by the link-id overload of createElementIdsCondition, so null linkIds
   * likewise becomes a null ids condition.
   */
  public static ElementCondition createElementCondition(ElementClassCondition elementClassCondition, ElementPropertiesCondition elementPropertiesCondition, CmdbLinkIds linkIds, boolean useObjectIds) throws TqlException
  {
    return new ElementConditionImpl(elementClassCondition, elementPropertiesCondition, createElementIdsCondition(linkIds));
  }

  /**
   * linkOpType is passed through unchanged; the one-argument overload below leaves it to
   * LinkConditionImpl.
   */
  public static LinkCondition createLinkCondition(ElementCondition elementCondition, int linkOpType) throws TqlException
  {
    return new LinkConditionImpl(elementCondition, linkOpType);
  }
  
  public static LinkCondition createLinkCondition(ElementCondition elementCondition) throws TqlException
  {
    return new LinkConditionImpl(elementCondition);
  }

  /**
   * Returns null for null input instead of an empty condition, so callers must accept a missing
   * ids condition.
   */
  public static ElementIdsCondition createElementIdsCondition(CmdbObjectIds objectIds)
  {
    return objectIds == null ? null : new ElementIdsConditionImpl(objectIds);
  }
  
  public static ElementIdsCondition createElementIdsCondition(CmdbLinkIds linkIds)
  {
    return linkIds == null ? null : new ElementIdsConditionImpl(linkIds);
  }

  /**
   * Unlike the other createElementCondition overloads, this returns a modifiable condition and
   * builds its class condition from the name directly.
   */
  public static ModifiableElementCondition createElementCondition(String className, boolean withSubTypes) throws TqlException
  {
    return new ModifiableElementConditionImpl(new ElementClassConditionImpl(className, withSubTypes));
  }

  public static ElementPropertiesCondition createReadOnlyElementPropertiesCondition(ModifiableElementPropertiesCondition modifiableCondition)
  {
    // Wraps the modifiable condition in the read-only implementation; start from
    // createElementPropertiesCondition below and fill it first.
    return new ElementPropertiesConditionImpl(modifiableCondition);
  }

  public static ModifiableElementPropertiesCondition createElementPropertiesCondition()
  {
    return new ModifiableElementPropertiesConditionImpl();
  }

  public static PropertyCondition createPropertyCondition(String attribute, ConditionOperator operator, Object value, boolean isComplex) throws TqlException
  {
    return new PropertyConditionImpl(attribute, operator, value, isComplex);
  }

  /**
   * For example, createLinkCardinality(3, 1, 5) converts 3 into a PatternElementNumber and yields
   * a cardinality with min 1 and max 5.
   */
  public static LinkCardinality createLinkCardinality(int number, int min, int max) throws TqlException
  {
    PatternElementNumber lcNumber = PatternElementNumberFactory.createElementNumber(number);
    return new LinkCardinalityImpl(lcNumber, min, max);
  }
  
  /**
   * The no-argument form returns an empty modifiable condition, while the one-argument
   * createNodeLinksCondition returns a read-only one.
   */
  public static ModifiableNodeLinksCondition createNodeLinksCondition()
  {
    return new ModifiableNodeLinksConditionImpl();
  }
  
  /**
   * Builds a modifiable condition from an existing one so it can be changed further.
   */
  public static ModifiableNodeLinksCondition createModifiableNodeLinksCondition(NodeLinksCondition condition)
  {
    return new ModifiableNodeLinksConditionImpl(condition);
  }
  
  /**
   * Builds a read-only condition from an existing one.
   */
  public static NodeLinksCondition createNodeLinksCondition(NodeLinksCondition condition)
  {
    return new NodeLinksConditionImpl(condition);
  }

  public static ConditionOperatorsPerType getConditionOperatorsPerType() 
  {
    // Reads the static field of ConditionOperatorsPerTypeImpl instead of building a new object on
    // each call.
    return ConditionOperatorsPerTypeImpl.conditionOperatorsPerType;
  }
}
