package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The enrichment's actions are held together with state derived from them. Destination node
 * numbers, the attribute layout and the dependency-ordered actions are recomputed every time the
 * actions are set. The get-instances pattern is computed on first request and then kept.
 */
class EnrichmentDefinitionImpl extends EnrichmentDefinitionShallowImpl implements EnrichmentDefinition
{
    /**
     * The pattern's id which is the base for the enrichment
     */
    private CmdbPatternID _originalPatternId;

    /**
     * Flag that represents if the enrichment elements is active or not
     */
    private boolean _isActive;

    /**
     * Flag that represents if the enrichment value were calculated for all instances or not
     */
    private boolean _isCalculated;

    /**
     * The enrichment actions. This holds the node/links and the attributes. It is already pointing to a pattern.
     */
    private EnrichmentImmutableActions _enrichmentActions;

    /**
     * The destination pattern defined by its element numbers
     */
    private PatternElementNumbers _destPatternNodeNumbers;

    /**
     * The layout of the enrichment implied by its expression and topology
     */
    private PatternLayout _patternLayout;

    /**
     * Ordered EnrichmentActions.
     */
    private EnrichmentActions _orderEnrichmentActions;

    /**
     * Pattern that represents the full graph..
     */
    private Pattern _pattern4GetInstances;

    /**
     * String that concatenates enrichment name exception error message.
     */
    private static final String DELIMITER = " -- ";

    /**
     * Constructs an instance of <code>EnrichmentDefinitionImpl</code>.
     */
    public EnrichmentDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive,
                                    String description, boolean isCalculated, EnrichmentActions enrichmentActions
    )
    {
        // The name must be set by super before the actions. Setting the actions runs checks whose
        // error messages include getEnrichmentName(), and a null pattern id or null actions throws
        // IllegalArgumentException.
        super(enrichmentFullName, description);
        setOriginalPatternId(originalPatternId);
        setIsActive(isActive);
        setIsCalculated(isCalculated);
        setEnrichmentActions(enrichmentActions);
        verifyConstruction();
    }

    /**
     * Constructs an instance of <code>EnrichmentDefinitionImpl</code>.
     */
    public EnrichmentDefinitionImpl(String enrichmentFullName, EnrichmentDefinition enrichmentDefinition)
    {
        // The actions are rebuilt as a mutable copy made from the source definition. All derived
        // state is then recalculated for the new object rather than taken from the source.
        this(enrichmentFullName,
                enrichmentDefinition.getOriginalPatternId(),
                enrichmentDefinition.getIsActive(),
                enrichmentDefinition.getDescription(),
                enrichmentDefinition.getIsCalculated(),
                EnrichmentActionFactory.createEnrichmentMutableActionsFrom(enrichmentDefinition.getEnrichmentActions()));
    }

    /**
     * Returns a string representation of this enrichment definition.
     *
     * @return the string representation.
     */
    public String toString()
    {
        // This text is also the input of getDigest.
        StringBuffer sf = new StringBuffer();
        sf.append(super.toString());
        sf.append(" originalPatternId: ").append(getOriginalPatternId());
        sf.append(" isActive: ").append(getIsActive());
        sf.append(" isCalculated: ").append(getIsCalculated());
        sf.append(" enrichmentActions: ").append(getEnrichmentActions());
        return sf.toString();
    }

    /**
     * Returns <code>CmdbDigest</code> that represents this <code>EnrichmentDefinition</code>
     *
     * @return <code>CmdbDigest</code>
     */
    public CmdbDigest getDigest()
    {
        // The digest is derived only from toString(), so any change to the text toString produces
        // changes every digest. Fields that toString leaves out do not affect the digest.
        return CmdbDigestFactory.generateDigest(toString());
    }

    /**
     * In case this is not a full / deep object, this method is called in order to return back a deep object.
     * The parameter should contain the information enough to obtain back a full / deep object in all environments.
     *
     * @return an object instance of the deep object class which relates to this object.
     */
    protected Object doReadResolve()
    {
        // Whatever the factory returns for this definition is used in place of this object.
        return EnrichmentDefinitionFactory.obtainDigest(this);
    }

    //------------------------------------------------------------------------------
    /**
     * Performs verification of the object construction parameters.
     */
    private void verifyConstruction()
    {
    }

    /**
     * Compares the enrichment definition in order to match for version only.
     *
     * @param enrichmentDefinition the <code>EnrichmentDefinition</code> for comparison.
     * @return true if the handed enrichment definition is the same relative to all members that related to a new change in the Enrichment Definition browser and false otherwise.
     */
    public boolean equalsAttributeClassOnly(EnrichmentDefinition enrichmentDefinition)
    {
        if (this == enrichmentDefinition) return true;
        if (enrichmentDefinition == null) return false;

        if (getEnrichmentId() != null)
        {
            if (!getEnrichmentId().equals(enrichmentDefinition.getEnrichmentId()))
                return false;
        }
        else if (enrichmentDefinition.getEnrichmentId() != null)
            return false;

        if (getEnrichmentName() != null)
        {
            if (!getEnrichmentName().equals(enrichmentDefinition.getEnrichmentName()))
                return false;
        }
        else if (enrichmentDefinition.getEnrichmentName() != null)
            return false;

        if (getOriginalPatternId() != null)
        {
            // Original pattern ids are compared by pattern name only, so ids that share a name
            // count as equal here.
            if (!getOriginalPatternId().getPatternName().equals(enrichmentDefinition.getOriginalPatternId().getPatternName()))
                return false;
        }
        else if (enrichmentDefinition.getOriginalPatternId() != null)
            return false;

        // isCalculated is not compared, so two definitions that differ only in that flag are
        // equal.
        if (getIsActive() != enrichmentDefinition.getIsActive()) return false;

        if (getDescription() != null)
        {
            if (!getDescription().equals(enrichmentDefinition.getDescription()))
                return false;
        }
        else if (enrichmentDefinition.getDescription() != null)
            return false;

        return true;
    }

    /**
     * Compares the enrichment definition in order to match except for the version.
     *
     * @param enrichmentDefinition the <code>EnrichmentDefinition</code> for comparison.
     * @return true if the handed enrichment definition is the same relative to any member other than version and false otherwise.
     */
    public boolean equalsNotAttributeClass(EnrichmentDefinition enrichmentDefinition)
    {
        if (this == enrichmentDefinition) return true;
        if (enrichmentDefinition == null) return false;

        if (getEnrichmentActions() != null)
        {
            if (!getEnrichmentActions().equals(enrichmentDefinition.getEnrichmentActions()))
                return false;
        }
        else if (enrichmentDefinition.getEnrichmentActions() != null)
            return false;

        return true;
    }

    /**
     * Compares this enrichment definition with another object.
     *
     * @param obj Object to compare with.
     * @return True if equals and False otherwise.
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof EnrichmentDefinition)) return false;

        final EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) obj;
        // The base comparison runs first. The attribute-class fields come next and the actions
        // last, so the most costly comparison runs only when everything else matches.
        if (!super.equals(enrichmentDefinition)) return false;

        if (!equalsAttributeClassOnly(enrichmentDefinition))
        {
            return false;
        }
        return equalsNotAttributeClass(enrichmentDefinition);
    }

    /**
     * Returns a hash code value for the object.
     * This method is supported for the benefit of hash tables,
     * such as those provided by HashMap.
     *
     * @return a hash code value for this object.
     */
    public int hashCode()
    {
        int result = super.hashCode();
        // The formula is 29 * previous + field. For example, a base hash of 7, an id hash of 3,
        // active true and an actions hash of 0 give ((7*29+3)*29+1)*29+0 = 173275.
        result = 29 * result + (getOriginalPatternId() != null ? getOriginalPatternId().hashCode() : 0);
        result = 29 * result + (getIsActive() ? 1 : 0);
        result = 29 * result + (getEnrichmentActions() != null ? getEnrichmentActions().hashCode() : 0);
        return result;
    }

    /**
     * Calculate and set the destination pattern
     */
    private void calculateDestination()
    {
        // The set holds only node numbers of CREATE actions. Those nodes do not exist in the input
        // pattern, so they are kept out of the destination.
        HashSet enrichmentUsedNodeNumbers = getAllUsedNodeNumbers();   // Save time for duplications check complexity would be  O(n  + m) instead of O(n * m)
        for (ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();

            // UPDATE and REMOVE targets are existing pattern elements and are always part of the
            // destination. For other actions, only a link adds anything: its ends go in unless
            // this definition creates them.
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.UPDATE) || enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
            {
                if (!getDestPatternNodeNumbers().contains(enrichmentAction.getNodeNumber()))
                    getDestPatternNodeNumbers().addElementId(enrichmentAction.getNodeNumber());
            }
            else
            {
                if (enrichmentAction instanceof EnrichmentLink)
                {
                    EnrichmentLink enrichmentLink = (EnrichmentLink) enrichmentAction;

                    PatternElementNumber end1 = enrichmentLink.getNodeNumberEnd1();
                    PatternElementNumber end2 = enrichmentLink.getNodeNumberEnd2();

                    if (!getDestPatternNodeNumbers().contains(end1) && !enrichmentUsedNodeNumbers.contains(end1))
                        getDestPatternNodeNumbers().addElementId(end1);

                    if (!getDestPatternNodeNumbers().contains(end2) && !enrichmentUsedNodeNumbers.contains(end2))
                        getDestPatternNodeNumbers().addElementId(end2);
                }
            }

            // Check the expression
            EnrichmentImmutableAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
            if (enrichmentAttributes != null)
            {
                for (ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator(); iterAttributes.hasNext();)
                {
                    EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                    EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();

                    EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();

                    // Need to walk thru all the complex operand in the attribute expression
                    for (ReadOnlyIterator iterComplexOperands = enrichmentComplexOperands.getElementsIterator(); iterComplexOperands.hasNext();)
                    {
                        EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterComplexOperands.next();
                        PatternElementNumber nodeNumber = enrichmentComplexOperand.getNodeNumber();
                        // The operand nodes an expression reads from must be fetched, so they join
                        // the destination. The exception is nodes created by this definition,
                        // which have no pattern instance.
                        if (!getDestPatternNodeNumbers().contains(nodeNumber)
                                && !enrichmentUsedNodeNumbers.contains(nodeNumber))
                            getDestPatternNodeNumbers().addElementId(nodeNumber);
                    }
                }
            }
        }
    }

    /**
     * Calculate the layout of the pattern
     */
    private void calculatePatternLayout()
    {
        HashSet enrichmentUsedNodeNumbers = getAllUsedNodeNumbers();   // Save time for duplications check complexity would be  O(n  + m) instead of O(n * m)
        for (ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();

            EnrichmentImmutableAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
            if (enrichmentAttributes != null)
            {
                for (ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator(); iterAttributes.hasNext();)
                {
                    EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                    EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();

                    EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();

                    // Need to walk thru all the complex operand in the attribute expression
                    for (ReadOnlyIterator iterComplexOperands = enrichmentComplexOperands.getElementsIterator(); iterComplexOperands.hasNext();)
                    {
                        EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterComplexOperands.next();
                        PatternElementNumber nodeNumber = enrichmentComplexOperand.getNodeNumber();
                        if (!enrichmentUsedNodeNumbers.contains(nodeNumber))      // enrichment node won't check the pattern layout
                        {
                            // The cast assumes that every element layout stored in this layout is
                            // an ElementSimpleLayout. When a node has no layout yet, a new one is
                            // created and stored back by setElementLayout.
                            ElementSimpleLayout elementLayout = (ElementSimpleLayout) getPatternLayout().getElementLayout(nodeNumber);
                            if (elementLayout == null)
                                elementLayout = PatternLayoutFactory.createElementSimpleLayout();
                            String attributeName = enrichmentComplexOperand.getAttributeName();
                            // "cmdb_id" is never added as a layout key. Other attribute names are
                            // added once per node, so an attribute used by several expressions
                            // appears only once.
                            if (!attributeName.equals("cmdb_id") && !elementLayout.contains(attributeName))
                                elementLayout.addKey(attributeName);
                            getPatternLayout().setElementLayout(nodeNumber, elementLayout);
                        }
                    }
                }
            }
        }
    }

    /**
     * @return the destination pattern defined by its element numbers
     */
    public PatternElementNumbers getDestPatternNodeNumbers()
    {
        return _destPatternNodeNumbers;
    }

    /**
     * Sets the destination pattern
     */
    private void setDestPatternNodeNumbers()
    {
        _destPatternNodeNumbers = PatternElementNumberFactory.createElementNumbers();
    }

    /**
     * @return The destination pattern layout
     */
    public PatternLayout getPatternLayout()
    {
        return _patternLayout;
    }

    /**
     * Sets the destination pattern layout
     */
    private void setPatternLayout()
    {
        _patternLayout = PatternLayoutFactory.createLayout();
    }

    /**
     * Get full Tql for Get Instances
     *
     * @param inputPattern - the scoped TQL which is the input and destination for the enrichment definition.
     * @return the full Tql for Get Instances
     */
    public Pattern getPattern4GetInstances(Pattern inputPattern)
    {
        // The result is computed once, from the first inputPattern passed in, and cached. Later
        // calls return that cached pattern whatever argument they pass. A first call with null
        // throws IllegalArgumentException, and nothing is cached.
        if (_pattern4GetInstances == null)
            calculatePattern4GetInstances(inputPattern);

        return _pattern4GetInstances;
    }

    /**
     * Set the pattern definition for getting the instances.
     *
     * @param pattern4GetInstances The pattern definition for getting the instances.
     */
    private void setPattern4GetInstances(Pattern pattern4GetInstances)
    {
        _pattern4GetInstances = pattern4GetInstances;
    }

    /**
     * create EnrichmentActions ordered in stages by inner relatioship dependency
     */
    private void calculateOrderEnrichmentActions()
    {
        Map dependencyNodes = fillDependencyNodes();
        EnrichmentActions enrichmentActions = fillOrderEnrichmentActions(dependencyNodes);
        setOrderEnrichmentActions(enrichmentActions);
    }


    /**
     * Calculate full Tql for Get Instances
     *
     * @param originalPattern - the scoped TQL
     */
    private void calculatePattern4GetInstances(Pattern originalPattern)
    {
        // InputPattern is mandatory
        if (originalPattern == null)
            throw new IllegalArgumentException("Pattern can't be null");

        // Get the pattern definition
        ModifiablePattern pattern4GetInstances = PatternDefinitionFactory.createFromPattern(new StringBuffer().append(originalPattern.getName()).append("temp").toString(),
                originalPattern, PatternGroupId.PATTERN_GROUP_ALL);
        // The copy is named after the original pattern with "temp" appended (for example "hosts"
        // gives "hoststemp") and is placed in PATTERN_GROUP_ALL. Its graph is taken in modifiable
        // form so that links can be dropped from it.
        ModifiablePatternGraph patternGraph = pattern4GetInstances.getPatternGraph().toModifiableGraph();

        // Remove all invisible links
        for (ReadOnlyIterator iterLinkNums = patternGraph.getLinkNumbersIterator(); iterLinkNums.hasNext();)
        {
            PatternElementNumber patternElementNumber = (PatternElementNumber) iterLinkNums.next();
            PatternLink patternLink = patternGraph.getLink(patternElementNumber);
            // Only links that are not visible are removed. Nodes are kept even if this leaves them
            // without links.
            if (!patternLink.isVisible())
                patternGraph.removeLink(patternElementNumber);
        }

        // The edited graph is set back on the copy, so the returned pattern carries the link
        // removals.
        pattern4GetInstances.setGraph(patternGraph);

        setPattern4GetInstances(pattern4GetInstances);
    }

    /**
     * Orders the actions so that each action comes after all the actions it depends on.
     *
     * @param dependencyNodes is a map between the element number and all the relationships it depand on.
     * @return the ordered enrichmentActions.
     */
    private EnrichmentActions fillOrderEnrichmentActions(Map dependencyNodes)
    {
        // This is a layered topological sort. Each round emits every action whose pending
        // dependencies are all satisfied, and carries the rest into the next round. For example,
        // with A -> {B}, B -> {C} and C -> {}, round one emits C, round two emits B and round
        // three emits A. Within one round the order follows HashMap key order, so actions that do
        // not depend on each other have no fixed relative order.
        EnrichmentMutableActions enrichmentActions = EnrichmentActionFactory.createEnrichmentMutableActions();
        while (!dependencyNodes.isEmpty())
        {
            Map newDependencyNodes = new HashMap();
            for (Iterator iterKeys = dependencyNodes.keySet().iterator(); iterKeys.hasNext();)
            {
                PatternElementNumber patternElementNumber = (PatternElementNumber) iterKeys.next();
                // The test is made against this round's map, not newDependencyNodes. An action
                // freed by another action emitted in the same round waits until the next round, so
                // each round holds only actions whose dependencies were all emitted in earlier
                // rounds.
                if (hasNoDependence(dependencyNodes, patternElementNumber))
                    enrichmentActions.add(getEnrichmentActions().getEnrichmentActionByNodeNumber(patternElementNumber));
                else
                    newDependencyNodes.put(patternElementNumber, dependencyNodes.get(patternElementNumber));
            }
            // If no key was emitted, every remaining action still waits on another remaining one,
            // which means there is a cycle. Without this check the loop would never end.
            if (dependencyNodes.size() == newDependencyNodes.size())
            {
                throw new EnrichmentValidationException(new StringBuffer().append(getEnrichmentName()).append(DELIMITER).append("Enrichment's definition has interdependent actions").toString(),
                        ErrorCode.INTERDEPENDENT_ACTIONS);
            }
            dependencyNodes = newDependencyNodes;
        }
        return enrichmentActions;
    }

    /**
     * Validate if the element has no dependency on any other enrichment relationship
     * dependencyNodes - a map between the element number and all the relationships it depand on.
     *
     * @param dependencyNodes  - The dependency nodes need to be process.
     * @param elementNumber    - The element number need to be examined.
     * @return Returns true if the element has no dependency on any other enrichment relationship
     */
    private boolean hasNoDependence(Map dependencyNodes, PatternElementNumber elementNumber)
    {
        // Only dependencies that are still keys count as pending. Numbers that were already
        // emitted, or that belong to no action, are ignored. The value is never null, because
        // getAlllNodeNumbers gives every action an entry.
        PatternElementNumbers enrichmentElementNumbers = (PatternElementNumbers) dependencyNodes.get(elementNumber);
        for (Iterator iterElementNumbers = enrichmentElementNumbers.getElementIdsIterator(); iterElementNumbers.hasNext();)
        {
            PatternElementNumber patternElementNumber = (PatternElementNumber) iterElementNumbers.next();
            if (dependencyNodes.containsKey(patternElementNumber))
                return false;
        }
        return true;
    }

    /**
     * @return Get all pattern nodes element numbers and fill a map with them with its relationship.
     */
    private Map getAlllNodeNumbers()
    {
        // Every action starts with an empty dependency set. The add* methods can then fetch an
        // entry for any action number without a null check.
        Map dependencyNodes = new HashMap();
        for (ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            PatternElementNumber patternElementNumber = enrichmentAction.getNodeNumber();
            PatternElementNumbers patternElementNumbers = PatternElementNumberFactory.createElementNumbers();
            dependencyNodes.put(patternElementNumber, patternElementNumbers);
        }
        return dependencyNodes;
    }

    /**
     * Fill in the value in the map for each node to depend of all other relationships.
     *
     * @return The map between each action's element number and the element numbers it depends on
     */
    private Map fillDependencyNodes()
    {
        // The rules collected here are:
        Map dependencyNodes = getAlllNodeNumbers();
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            PatternElementNumber nodeNumber = enrichmentAction.getNodeNumber();
            if (enrichmentAction instanceof EnrichmentLink)
                addLinkDependency(dependencyNodes, enrichmentAction, nodeNumber);
            addRemoveDependency(dependencyNodes, enrichmentAction, nodeNumber);
            addAttributeDependency(enrichmentActions, enrichmentAction, dependencyNodes, nodeNumber);
        }
        return dependencyNodes;
    }

    /**
     * Add 1) Relationship depand on CMDB existing object
     *
     * @param dependencyNodes    is a map between the element number and rest of all relationship.
     * @param enrichmentAction   is the link action
     * @param nodeNumber         is the node number of the enrichment relationship
     */
    private void addLinkDependency(Map dependencyNodes, EnrichmentAction enrichmentAction, PatternElementNumber nodeNumber)
      {
        EnrichmentLink enrichmentLink = (EnrichmentLink) enrichmentAction;
        PatternElementNumber nodeNumberEnd1 = enrichmentLink.getNodeNumberEnd1();
        PatternElementNumber nodeNumberEnd2 = enrichmentLink.getNodeNumberEnd2();
        addCreateObjectB4CreateLinkDependency(dependencyNodes, enrichmentAction, nodeNumber, nodeNumberEnd1, nodeNumberEnd2);
        addRemoveLinkB4RemoveObjectDependency(dependencyNodes, enrichmentAction, nodeNumber, nodeNumberEnd1, nodeNumberEnd2);
    }

    /**
     * Add 1) dependency of remove link before remove object. If a relationship end node would be deleted the relationship must be removed first.
     *
     * @param dependencyNodes  is a map between the element number and rest of all relationship.
     * @param enrichmentAction is an action either state    no dependency it is already in a dependent state
     * @param nodeNumber       is the node number of the enrichment relationship
     * @param nodeNumberEnd1  is the first relationship end node number
     * @param nodeNumberEnd2  is the second  relationship end node number
     */
    private void addRemoveLinkB4RemoveObjectDependency(Map dependencyNodes,
                                                       EnrichmentAction enrichmentAction,
                                                       PatternElementNumber nodeNumber,
                                                       PatternElementNumber nodeNumberEnd1,
                                                       PatternElementNumber nodeNumberEnd2)
    {
        // The dependency goes on the end node's entry, not on the link's. This makes the end
        // object's removal wait for the link's removal. Only ends that are themselves REMOVE
        // actions of this definition are affected.
        if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
        {
            if (dependencyNodes.containsKey(nodeNumberEnd1) && isAction2bDelete(nodeNumberEnd1))
            {
                PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumberEnd1);
                if (!patternElementNumbers.contains(nodeNumber))
                    patternElementNumbers.addElementId(nodeNumber);
            }
            if (dependencyNodes.containsKey(nodeNumberEnd2) && isAction2bDelete(nodeNumberEnd2))
            {
                PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumberEnd2);
                if (!patternElementNumbers.contains(nodeNumber))
                    patternElementNumbers.addElementId(nodeNumber);
            }
        }
    }

    /**
     * Add 1) dependency of create object before create link. If a relationship end node would be created, it must be created before the relationship.
     *
     * @param dependencyNodes  is a map between the element number and rest of all relationship.
     * @param enrichmentAction is an action either state    no dependency it is already in a dependent state
     * @param nodeNumber       is the node number of the enrichment relationship
     * @param nodeNumberEnd1  is the first relationship end node number
     * @param nodeNumberEnd2  is the second  relationship end node number
     */
    private void addCreateObjectB4CreateLinkDependency(Map dependencyNodes,
                                                       EnrichmentAction enrichmentAction,
                                                       PatternElementNumber nodeNumber,
                                                       PatternElementNumber nodeNumberEnd1,
                                                       PatternElementNumber nodeNumberEnd2)
    {
        // For a CREATE link, each end that is an action of this definition becomes a prerequisite,
        // whatever that end's own action kind is. Ends that are only pattern nodes add nothing.
        if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
        {
            PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumber);
            if (dependencyNodes.containsKey(nodeNumberEnd1) && !patternElementNumbers.contains(nodeNumberEnd1))
                    patternElementNumbers.addElementId(nodeNumberEnd1);
            if (dependencyNodes.containsKey(nodeNumberEnd2) && !patternElementNumbers.contains(nodeNumberEnd2))
                    patternElementNumbers.addElementId(nodeNumberEnd2);
        }
    }

    /**
     * Add 1) Relationship action depand on CMDB existing object where action is remove
     *
     * @param dependencyNodes  is a map between the element number and rest of all relationship.
     * @param enrichmentAction is an action either state    no dependency it is already in a dependent state
     * @param nodeNumber       is the node number of the enrichment relationship
     */
    private void addRemoveDependency(Map dependencyNodes, EnrichmentAction enrichmentAction, PatternElementNumber nodeNumber)
    {

        // A REMOVE action depends on every CREATE and UPDATE action, so in the ordered list all
        // removals come after every creation and update. Between removals, the link-before-object
        // rule still applies.
        if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
        {
            PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumber);
            fillWithAllCreateAndUpdate(patternElementNumbers);
        }
    }

    /**
     * Add 1) attribute action depand on CMDB existing object where action is create
     *
     * @param enrichmentActions  is the enrichment actions
     * @param enrichmentAction   is an action either state    no dependency it is already in a dependent state
     * @param dependencyNodes    is a map between the element number and rest of all relationship.
     * @param nodeNumber         is the node number of the enrichment relationship
     */
    private void addAttributeDependency(EnrichmentActions enrichmentActions,
                                        EnrichmentAction enrichmentAction,
                                        Map dependencyNodes,
                                        PatternElementNumber nodeNumber)
    {
        EnrichmentImmutableAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
        for (ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator(); iterAttributes.hasNext();)
        {
            EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
            EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();

            EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();

            // Need to walk thru all the complex operand in the attribute expression
            for (ReadOnlyIterator iterComplexOperands = enrichmentComplexOperands.getElementsIterator(); iterComplexOperands.hasNext();)
            {
                EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterComplexOperands.next();
                PatternElementNumber attributeNodeNumber = enrichmentComplexOperand.getNodeNumber();

                // The lookup runs only after containsKey succeeds, so it always finds an action.
                // Excluding the action's own number matters: an operand that reads the node being
                // created would otherwise make the node depend on itself and trigger the
                // interdependency exception.
                if (dependencyNodes.containsKey(attributeNodeNumber)
                        && enrichmentActions.getEnrichmentActionByNodeNumber(attributeNodeNumber).getAction().equals(CmdbConstants.Enrichment.Action.CREATE)
                        && !nodeNumber.equals(attributeNodeNumber))
                {
                    PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumber);
                    if (!patternElementNumbers.contains(attributeNodeNumber))
                        patternElementNumbers.addElementId(attributeNodeNumber);
                }
            }
        }

    }

    /**
     * Fill up the empty bean with all the relationships  where action is create or update
     *
     * @param patternElementNumbers is an empty container
     * @return a container with create and update actions
     */
    private PatternElementNumbers fillWithAllCreateAndUpdate(PatternElementNumbers patternElementNumbers)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            // Every action that is not a REMOVE is included, which covers both CREATE and UPDATE.
            if (!enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
            {
                PatternElementNumber elementNumber = enrichmentAction.getNodeNumber();
                if (!patternElementNumbers.contains(elementNumber))
                    patternElementNumbers.addElementId(elementNumber);
            }
        }
        return patternElementNumbers;
    }

    /**
     * @param nodeNumberEnd Node number in the enrichment definition
     * @return Whether the Node need to delete by the enrichment definition or not.
     */
    private boolean isAction2bDelete(PatternElementNumber nodeNumberEnd)
    {
        for (ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            PatternElementNumber nodeNumber = enrichmentAction.getNodeNumber();
            if (nodeNumberEnd.equals(nodeNumber) && enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
                return true;
        }
        return false;
    }

    /**
     * @return the ordered enrichment actions.
     */
    public EnrichmentActions getOrderEnrichmentActions()
    {
        return _orderEnrichmentActions;
    }

    /**
     * Set the order enrichment action.
     *
     * @param orderEnrichmentActions - Order the enrichment actions
     */
    private void setOrderEnrichmentActions(EnrichmentActions orderEnrichmentActions)
    {
        _orderEnrichmentActions = orderEnrichmentActions;
    }

    //------------------------------------------------------------------------------
    /**
     * @param action the action to look for
     * @return true if the enrichment definition has the desired action
     */
    public boolean consistAction(CmdbConstants.Enrichment.Action action)
    {
        for (ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            CmdbConstants.Enrichment.Action currentAction = enrichmentAction.getAction();
            if (currentAction.equals(action))
                return true;
        }
        return false;
    }

    /**
     * @return A set of all the CREATE nodes in the enrichment definition.
     */
    public HashSet getAllUsedNodeNumbers()
    {
        // The duplicate check covers all actions, whatever their kind, but only CREATE numbers are
        // returned. Callers use the result to tell nodes made by this definition apart from nodes
        // that must come from the pattern. Each call walks every action again and repeats the
        // duplicate check.
        HashSet enrichmentElementNumbers = new HashSet();
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            PatternElementNumber enrichmentElementNumber = enrichmentAction.getNodeNumber();
            if (enrichmentElementNumbers.contains(enrichmentElementNumber))
                throw new EnrichmentValidationException(new StringBuffer().
                        append(getEnrichmentName()).append(DELIMITER).
                        append("Enrichment's node number ").append(enrichmentElementNumber).append(" is clashes with another enrichment node").toString(),
                        ErrorCode.INVALID_ELEMENT_NUMBER);

            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
                enrichmentElementNumbers.add(enrichmentElementNumber);
        }

        return enrichmentElementNumbers;
    }

    //------------------------------------------------------------------------------
    /**
     * Validate the enrichment definition with the class model and the pattern definition
     *
     * @param cmdbClassModel -> An instance of the CI model
     * @param pattern  ->input Tql pattern.Run thru the enrichment definition and validates action
     */
    public void validate(CmdbClassModel cmdbClassModel, Pattern pattern)
    {
        // Check that the pattern group id is serverData only
        checkPatternGroupId(pattern);

        // The checks below depend on their order.
        PatternGraph patternGraph = pattern.getPatternGraph();

        // Check if the enrichment definition has actions
        checkEnricmentDefinitionHasActions();

        // Check if there are any virtual enrichment link
        checkEnricmentDefinitionLinkNotVirtual(cmdbClassModel);

        // Check the element numbers does not clash with the pattern graph or each other
        checkEnricmentDefinitionUniqueNodeNumbersWithPattern(patternGraph);

        // Check the elements for update and remove actions exists in the pattern
        checkUpdateAndRemoveActionsExistInPattern(patternGraph);

        // Check that destination from the expression exists in the enrichment destination pattern
        checkEnricmentDefinitionExpression(patternGraph);

        // Check the pattern requirements for the enrichment
        checkEnricmentDefinitionCardinality(patternGraph);

        // Check the enrichment is related to the pattern
        checkEnricmentDefinitionRelatedToPattern(patternGraph);

        // Check the class names match the CI model classes
        checkClassName(cmdbClassModel);

        // Check that the create action is not abstract class
        checkConcreteClass(cmdbClassModel);

        // Check that all links would be valid.
        checkValidLinks(cmdbClassModel, patternGraph);

        // Check that the attribute names match the CI model attributes
        checkAttributeNames(cmdbClassModel, patternGraph);

        // Check that if it is a create action is must to have id and requirement attributes are here.
        checkMustAttributeOnCreate(cmdbClassModel);

        // Check that if it is an update action is must to not have id and read only attributes are here.
        checkReadOnlyAttributeOnUpdate(cmdbClassModel);

        // Check that no attribute is pointing to itself
        checkAttributeDoesntPointToItself();

        // Check that the attribute types match
        checkAttributeType(cmdbClassModel, patternGraph);
    }

    /**
     * Check that the pattern group id is serverData only
     * @param pattern    -- input Pattern.
     */
    protected void checkPatternGroupId(Pattern pattern)
    {
        PatternGroupId patternGroupId = pattern.getGroupId();
        // Only patterns in PATTERN_GROUP_SERVERDATA are accepted. The error message names both the
        // group found and the group expected.
        if (!patternGroupId.equals(PatternGroupId.PATTERN_GROUP_SERVERDATA))
        {
            throw new EnrichmentValidationException(new StringBuffer().
                    append(getEnrichmentName()).append(DELIMITER).
                    append("Enrichment definition ").append(getEnrichmentName()).append(" is related to a TQL ").append(pattern.getName()).append(" with wrong group id ").append(patternGroupId).append(" (Should be ").append(PatternGroupId.PATTERN_GROUP_SERVERDATA).append(')').toString(),
                    ErrorCode.WRONG_GROUP_ID);
        }
    }

    /**
     * Check that the enrichment definition has atleast one action or else it is not a valid definition
     */
    protected void checkEnricmentDefinitionHasActions()
    {
        // Construction accepts an empty action list, but validation does not.
        if (getEnrichmentActions().isEmpty())
        {
            throw new EnrichmentValidationException(new StringBuffer().
                    append(getEnrichmentName()).append(DELIMITER).
                    append("Enrichment definition ").append(getEnrichmentName()).append(" has no actions").toString(),
                    ErrorCode.MISSING_ACTIONS);
        }
    }


    /**
     * Check that the enrichment definition doesn't have virtual links
     * @param cmdbClassModel -- in order to get other information regarding the class model
     */
    protected void checkEnricmentDefinitionLinkNotVirtual(CmdbClassModel cmdbClassModel)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterLinks = enrichmentActions.getEnrichmentLinksIterator(); iterLinks.hasNext();)
        {
            EnrichmentLink enrichmentLink = (EnrichmentLink) iterLinks.next();
            String className = enrichmentLink.getClassName();

            // A link whose class is a type of "function" in the class model is rejected as
            // virtual, whether it is created, updated or removed.
            if (cmdbClassModel.isTypeOf("function", className))
            {
                throw new EnrichmentValidationException(new StringBuffer().
                        append(getEnrichmentName()).append(DELIMITER).
                        append("Enrichment definition ").append(getEnrichmentName()).append(" has virtual link").toString(),
                        ErrorCode.VIRTUAL_LINK);
            }
        }
    }


    /**
     * Check that there are no conflict between the enrichment node numbers with the pattern
     *
     * @param patternGraph -- pattern's graph
     */
    protected void checkEnricmentDefinitionUniqueNodeNumbersWithPattern(PatternGraph patternGraph)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        HashSet enrichmentElementNumbers = getAllUsedNodeNumbers();
        PatternElementNumber patternElementNumber;
        for (ReadOnlyIterator iterNodeNumbers = patternGraph.getNodeNumbersIterator(); iterNodeNumbers.hasNext();)
        {
            patternElementNumber = (PatternElementNumber) iterNodeNumbers.next();
            // A CREATE action's number may not equal any node or link number of the pattern.
            // UPDATE and REMOVE numbers are meant to match pattern elements and are checked in the
            // next method.
            if (enrichmentElementNumbers.contains(patternElementNumber)
                    && enrichmentActions.getEnrichmentActionByNodeNumber(patternElementNumber).getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                throw new EnrichmentValidationException(new StringBuffer().
                        append(getEnrichmentName()).append(DELIMITER).
                        append("Enrichment's node number ").append(patternElementNumber).
                        append(" is clashes with one of the pattern's node").toString(),
                        ErrorCode.INVALID_ELEMENT_NUMBER);
            }
        }
        for (ReadOnlyIterator iterNodeNumbers = patternGraph.getLinkNumbersIterator(); iterNodeNumbers.hasNext();)
        {
            patternElementNumber = (PatternElementNumber) iterNodeNumbers.next();
            if (enrichmentElementNumbers.contains(patternElementNumber)
                    && enrichmentActions.getEnrichmentActionByNodeNumber(patternElementNumber).getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                throw new EnrichmentValidationException(new StringBuffer().
                        append(getEnrichmentName()).append(DELIMITER).
                        append("Enrichment's node number ").append(patternElementNumber).
                        append(" is clashes with one of the pattern's link").toString(),
                        ErrorCode.INVALID_ELEMENT_NUMBER);
            }
        }
    }

    /**
     * Check the elements for update and remove actions exists in the pattern
     * @param patternGraph -- pattern's graph
     */
    protected void checkUpdateAndRemoveActionsExistInPattern(PatternGraph patternGraph)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterEnrichmentActions = enrichmentActions.getElementsIterator(); iterEnrichmentActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterEnrichmentActions.next();
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.UPDATE) || enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
            {
                PatternElementNumber patternElementNumber = enrichmentAction.getNodeNumber();
                // An UPDATE or REMOVE target may be either a node or a link of the pattern. If it
                // is missing, the error is MISSING_NODE_LINK.
                if (!patternGraph.hasDefinitionElement(patternElementNumber))
                {
                    throw new EnrichmentValidationException(new StringBuffer().
                            append(getEnrichmentName()).append(DELIMITER).
                            append("Enrichment's node number ").append(patternElementNumber).
                            append(" with action update or remove is missing in the pattern graph").toString(),
                            ErrorCode.MISSING_NODE_LINK);
                }
            }
        }
    }

    /**
     * checkEnricmentDefinitionExpression
     * Validate that destination from the expression exists in the enrichment destination pattern
     *
     * @param patternGraph -- pattern's graph
     * @throws com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException
     *          New Exception.
     */
    protected void checkEnricmentDefinitionExpression(PatternGraph patternGraph)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        HashMap action2requiredPatternElement = new HashMap();
        PatternElementNumbers requiredPatternElementNumbers;
        // Run thru the actions and for the once that has equation find the  number element to be used in the definition destination pattern
        for (ReadOnlyIterator iterEnrichmentActions = enrichmentActions.getElementsIterator(); iterEnrichmentActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterEnrichmentActions.next();
            // Only UPDATE and CREATE expressions are examined; REMOVE actions are skipped. Each
            // action's needed numbers are collected first and tested in a second pass. An action
            // whose operands all refer to created nodes has an empty set and passes.
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.UPDATE) || enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                requiredPatternElementNumbers = PatternElementNumberFactory.createElementNumbers();
                requiredPatternElementNumbers = fillExpressionRequiredElementNumber(requiredPatternElementNumbers, enrichmentAction);
                action2requiredPatternElement.put(enrichmentAction, requiredPatternElementNumbers);
            }
        }

        // Validate that all elements do exist in the destination pattern definition (including all linked node to the link)
        for (Iterator iter = action2requiredPatternElement.keySet().iterator(); iter.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iter.next();
            requiredPatternElementNumbers = (PatternElementNumbers) action2requiredPatternElement.get(enrichmentAction);
            // An empty set means the expression reads only constants or created nodes.
            if (!requiredPatternElementNumbers.isEmpty())
            {
                for (Iterator iterElement = requiredPatternElementNumbers.getElementIdsIterator(); iterElement.hasNext();)
                {
                    PatternElementNumber patternElementNumber = (PatternElementNumber) iterElement.next();
                    if (!patternGraph.hasDefinitionElement(patternElementNumber))
                    {
                        throw new EnrichmentValidationException(new StringBuffer().
                                append(getEnrichmentName()).append(DELIMITER).
                                append("Enrichment definition's expression in ").
                                append(enrichmentAction.getAction()).append(" ").
                                append(enrichmentAction.getClassName()).
                                append('(').append(enrichmentAction.getNodeNumber()).append(") uses Node/Link ").
                                append(patternElementNumber).append(" that doesn't exist in the pattern's graph").toString(),
                                ErrorCode.MISSING_NODE_LINK);
                    }
                }
            }
        }

    }

    /**
     * Validate that the pattern requirements for the enrichment
     *
     * @param patternGraph -- pattern's graph
     */
    protected void checkEnricmentDefinitionCardinality(PatternGraph patternGraph)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        // A single set is shared by all actions, so a number needed by several actions is tested
        // only once.
        PatternElementNumbers requiredPatternElementNumbers = PatternElementNumberFactory.createElementNumbers();

        // Run thru the actions and for the once that has equation find the  number element to be used in the definition destination pattern
        for (ReadOnlyIterator iterEnrichmentActions = enrichmentActions.getElementsIterator(); iterEnrichmentActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterEnrichmentActions.next();

            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
            {
                PatternElementNumber elementNumber = enrichmentAction.getNodeNumber();
                if (!requiredPatternElementNumbers.contains(elementNumber))
                        requiredPatternElementNumbers.addElementId(elementNumber);
            }
            else if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.UPDATE))
            {
                PatternElementNumber elementNumber = enrichmentAction.getNodeNumber();
                if (!requiredPatternElementNumbers.contains(elementNumber))
                        requiredPatternElementNumbers.addElementId(elementNumber);
                // An UPDATE needs its target and the nodes its expressions read. A CREATE needs
                // only the nodes its expressions read. A REMOVE needs its target. Nodes created by
                // this definition are never required from the pattern. Any other action kind is
                // rejected with UNSUPPORTED_ACTION.
                requiredPatternElementNumbers = fillExpressionRequiredElementNumber(requiredPatternElementNumbers, enrichmentAction);
            }
            else if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                requiredPatternElementNumbers = fillExpressionRequiredElementNumber(requiredPatternElementNumbers, enrichmentAction);
            }
            else
            {
                throw new EnrichmentValidationException(new StringBuffer().
                        append(getEnrichmentName()).append(DELIMITER).
                        append("Unsupported action ").append(enrichmentAction.getAction()).toString(),
                        ErrorCode.UNSUPPORTED_ACTION);
            }
        }

        // Validate that all required elements are marked as required in the pattern graph
        if (!requiredPatternElementNumbers.isEmpty())
        {
            for (Iterator iter = requiredPatternElementNumbers.getElementIdsIterator(); iter.hasNext();)
            {
                PatternElementNumber patternElementNumber = (PatternElementNumber) iter.next();
                // Every needed element must be marked required in the pattern, so each match has
                // it. Otherwise the action could run against a match that lacks its target or
                // source.
                if (!patternGraph.isElementRequired(patternElementNumber))
                {
                    throw new EnrichmentValidationException(new StringBuffer().
                            append(getEnrichmentName()).append(DELIMITER).
                            append("Pattern element ").append(patternElementNumber).append(" should be required").toString(),
                            ErrorCode.UNREQUIRED_ELEMENT_NUMBER);
                }
            }
        }
    }

    /**
     * Iterate through the actions to verify that if there is a low cardinality relationship there won't be
     * enrichment referencing for a missing relationship .
     * @param patternGraph       pattern definition.
     * @param patternElementNumber -- element in the pattern that would be the source for search (so if the cycle could be stop).
     * @return true if valid cardinality
     */
    private boolean lowCardinalityValid(PatternGraph patternGraph, PatternElementNumber patternElementNumber)
    {
        for (ReadOnlyIterator iterLinks = patternGraph.getLinksIterator(); iterLinks.hasNext();)
        {
            PatternLink patternLink = (PatternLink) iterLinks.next();
            // A link counts if the element is either of its ends. The node at the other end is
            // then tested; the method does not recurse further.
            if (patternLink.getEnd1Number().equals(patternElementNumber))// low cardinality in a leaf
            {
                PatternNode patternNode = patternGraph.getNode(patternLink.getEnd2Number());
                if (!lowCardinalityValid(patternNode))
                    return false;   // found low cardinality end  within the loop list
            }
            else if (patternLink.getEnd2Number().equals(patternElementNumber))// low cardinality in a leaf
            {
                PatternNode patternNode = patternGraph.getNode(patternLink.getEnd1Number());
                if (!lowCardinalityValid(patternNode))
                    return false;   // found low cardinality end  within the loop list
            }
        }
        return true;
    }

    /**
     * Examine the node whether its cardinality implies that if the relation would be broken the enrichment would failed..
     * @param patternNode    an input pattern definition node.
     * @return true is not low cardinality.
     */
    private boolean lowCardinalityValid(PatternNode patternNode)
    {
        // low cardinality in a leaf
        for (ReadOnlyIterator expIter = patternNode.getLinksCondition().getIterator(); expIter.hasNext();)
        {
            ExpressionElement expressionElement = (ExpressionElement) expIter.next();
            if (expressionElement.isVar())
            {
                LinkCardinality cardinality = (LinkCardinality) expressionElement;
                // A low limit of 2 or more fails the test, while a limit of 0 or 1 passes. Any
                // expression element that is a variable is assumed to be a LinkCardinality.
                if (cardinality.getLowLimit() > 1)  // must case for the update to work
                    return false;   // found low cardinality end in the leaf in level 1
            }
        }
        return true;
    }

    /**
     * validate that the enrichment is related to the pattern
     *
     * @param patternGraph -- pattern's graph
     */
    protected void checkEnricmentDefinitionRelatedToPattern(PatternGraph patternGraph)
    {
        // A copy of the pattern graph is built with every node and link re-created with the flag
        // passed as true. The original graph is left untouched, and elements created below only
        // enter the copy.
        ModifiablePatternGraph modifiablePatternGraph = PatternGraphFactory.createModifiableGraph();
        for (ReadOnlyIterator iterNodes = patternGraph.getNodesIterator(); iterNodes.hasNext();)
        {
            PatternNode patternNode = (PatternNode) iterNodes.next();
            PatternNode patternNodeNew = PatternGraphFactory.createPatternNode(patternNode.getElementNumber(), patternNode.getCondition(), true, patternNode.getLinksCondition());
            modifiablePatternGraph.addNode(patternNodeNew);
        }
        for (ReadOnlyIterator iterLinks = patternGraph.getLinksIterator(); iterLinks.hasNext();)
        {
            PatternLink patternLink = (PatternLink) iterLinks.next();
            PatternLink patternLinkNew = PatternGraphFactory.createPatternLink(patternLink.getElementNumber(),
                    patternLink.getEnd1Number(), patternLink.getEnd2Number(), patternLink.getCondition(), true);
            modifiablePatternGraph.addLink(patternLinkNew);
        }

        // Create a pattern that would use for validation check only if the enrichment definition graph is a seperated graph or not
        for (ReadOnlyIterator iterObjectActions = getEnrichmentActions().getEnrichmentObjectsIterator(); iterObjectActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterObjectActions.next();
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                // Make a runtime pattern for validation that the enrichment definition is seperate graph
                ElementCondition elementCondition = PatternConditionFactory.createElementCondition(enrichmentAction.getClassName(), true);
                ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
                // The node's number is used as the link number inside the cardinality.
                int linkNumber = enrichmentAction.getNodeNumber().getNumber();
                // The cardinality is built from the node's own number, with limits 1 and -1. For a
                // created node numbered 7, this gives createLinkCardinality(7, 1, -1).
                nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber, 1, -1));
                PatternNode patternNode = PatternGraphFactory.createPatternNode(enrichmentAction.getNodeNumber(), elementCondition, true, nodeLinksCondition);
                modifiablePatternGraph.addNode(patternNode);
            }
        }
        for (ReadOnlyIterator iterLinkActions = getEnrichmentActions().getEnrichmentLinksIterator(); iterLinkActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterLinkActions.next();

            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                // Make a runtime pattern for validation that the enrichment definition is seperate graph
                ElementCondition elementCondition = PatternConditionFactory.createElementCondition(enrichmentAction.getClassName(), true);
                EnrichmentLink enrichmentLink = (EnrichmentLink) enrichmentAction;
                PatternLink patternLink = PatternGraphFactory.createPatternLink(enrichmentLink.getNodeNumber(),
                        enrichmentLink.getNodeNumberEnd1(), enrichmentLink.getNodeNumberEnd2(), elementCondition, true);
                // A created link whose end is neither a pattern element nor an object created here
                // is rejected at once, with the same UNRELATED_ENRICHMENT code as a disconnected
                // graph.
                if (modifiablePatternGraph.hasDefinitionElement(enrichmentLink.getNodeNumberEnd1()) && modifiablePatternGraph.hasDefinitionElement(enrichmentLink.getNodeNumberEnd2()))
                {
                    modifiablePatternGraph.addLink(patternLink);
                }
                else
                {
                    throw new EnrichmentValidationException(new StringBuffer().
                            append(getEnrichmentName()).append(DELIMITER).
                            append("Enrichment definition actions are not related to the pattern").toString(),
                            ErrorCode.UNRELATED_ENRICHMENT);
                }
            }
        }

        // If any created part of the graph is not connected to the pattern, it is reported as
        // unrelated. UPDATE and REMOVE actions are not added here, because their numbers are
        // already pattern elements.
        boolean isSeperateGraph = modifiablePatternGraph.containsSeperateGraph(false);
        if (isSeperateGraph)
        {
            throw new EnrichmentValidationException(new StringBuffer().
                    append(getEnrichmentName()).append(DELIMITER).
                    append("Enrichment definition actions are not related to the pattern").toString(),
                    ErrorCode.UNRELATED_ENRICHMENT);
        }
    }

    /**
     * Validate that the class names match the CI model classes
     *
     * @param cmdbClassModel -- class model
     */
    protected void checkClassName(CmdbClassModel cmdbClassModel)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            String className = enrichmentAction.getClassName();
            // This is the only place where a missing class is reported with a message. The later
            // checks assume it has passed.
            if (cmdbClassModel.getClass(className) == null)
            {
                throw new EnrichmentValidationException(new StringBuffer().
                        append(getEnrichmentName()).append(DELIMITER).
                        append("class ").append(className).append(" doesn't exist in the class model").toString(),
                        ErrorCode.CLASS_NOT_IN_CLASS_MODEL);
            }
        }
    }

    /**
     * Validate that the create action is not abstract class
     *
     * @param cmdbClassModel -- class model
     */
    protected void checkConcreteClass(CmdbClassModel cmdbClassModel)
    {
        //The check of whether the classes that are enriched are valid is performed in checkClassName(CmdbClassModel cmdbClassModel)
        //Thus we do not need to validate here that the classes exist in the CI model
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            //Check that the class is instantiable - currently we only support creation of instantiable classes
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                String className = enrichmentAction.getClassName();
                CmdbClass cmdbClass = cmdbClassModel.getClass(className);
                // Any class carrying the abstract qualifier is rejected for CREATE, whatever its
                // other attributes are.
                CmdbClassQualifier cmdbClassQualifier = cmdbClass.getQualifierByName(CmdbClassQualifierDefs.ABSTRACT_CLASS.getName());
                if (cmdbClassQualifier != null)
                {
                    throw new EnrichmentValidationException(new StringBuffer().
                            append(getEnrichmentName()).append(DELIMITER).
                            append("class ").append(className).append(" is abstract").toString(),
                            ErrorCode.ABSTRACT_CLASS);
                }
                // For object classes, having no abstract qualifier is not enough. The class also
                // needs the random-generated-id qualifier or at least one ID attribute, and
                // otherwise it is reported as abstract with the same ABSTRACT_CLASS code. Classes
                // that are not objects skip this second test.
                if (cmdbClass.isTypeOfObject()) //this class is of type object and not function
                {
                    cmdbClassQualifier = cmdbClass.getQualifierByName(CmdbClassQualifierDefs.RANDOM_GENERATED_ID_CLASS.getName());
                    CmdbAttributes cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE);
                    //return an error only in case we don't have the attributes that make this class usable when random_generated_id attribute is not set
                    if (cmdbClassQualifier == null && cmdbAttributes.isEmpty())
                    {
                        throw new EnrichmentValidationException(new StringBuffer().
                                append(getEnrichmentName()).append(DELIMITER).
                                append("class ").append(className).append(" is abstract").toString(),
                                ErrorCode.ABSTRACT_CLASS);
                    }
                }
            }
        }
    }

    /**
     * Validate that all links would be valid.
     *
     * @param cmdbClassModel -- class model
     * @param patternGraph   -- pattern's graph
     */
    protected void checkValidLinks(CmdbClassModel cmdbClassModel, PatternGraph patternGraph)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getEnrichmentLinksIterator(); iterActions.hasNext();)
        {
            EnrichmentLink enrichmentLink = (EnrichmentLink) iterActions.next();
            if (enrichmentLink.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                String className = enrichmentLink.getClassName();
                // Each end's class comes from this definition's actions or from the pattern. The
                // class model then decides whether the link class may join those two end classes.
                String end1ClassName = getClassNameByNodeNumber(enrichmentActions, patternGraph, enrichmentLink.getNodeNumberEnd1());
                String end2ClassName = getClassNameByNodeNumber(enrichmentActions, patternGraph, enrichmentLink.getNodeNumberEnd2());

                if (!cmdbClassModel.isLinkValid(className, end1ClassName, end2ClassName))
                {
                    throw new EnrichmentValidationException(new StringBuffer().
                            append(getEnrichmentName()).append(DELIMITER).
                            append("There's no valid link for link ").append(className).append(" between end1 ").append(end1ClassName).append(" and end2 ").append(end2ClassName).toString(),
                            ErrorCode.NO_VALID_LINK);
                }
            }
        }
    }

    /**
     * Validate that the attribute names match the CI model attributes
     *
     * @param cmdbClassModel -- class model
     * @param patternGraph   -- pattern's graph
     */
    protected void checkAttributeNames(CmdbClassModel cmdbClassModel, PatternGraph patternGraph)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            String className = enrichmentAction.getClassName();
            CmdbClass cmdbClass = cmdbClassModel.getClass(className);
            // validate that the attribute is exists in the class model
            EnrichmentAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
            // The attributes of the expression operands are checked inside the same loop, after
            // the attribute being set.
            for (ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator(); iterAttributes.hasNext();)
            {
                EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                String attributeName = enrichmentAttribute.getAttributeName();
                // Every attribute an action sets must exist on that action's own class. This
                // covers REMOVE actions as well.
                if (cmdbClass.getAttributeByName(attributeName) == null)
                {
                    throw new EnrichmentValidationException(new StringBuffer().
                            append(getEnrichmentName()).append(DELIMITER).
                            append("attribute ").append(attributeName).append(" in class ").append(className).append(" doesn't exist in the class model").toString(),
                            ErrorCode.ATTRIBUTE_NOT_IN_CLASS_MODEL);
                }

                // validate that the expression attribute name exists in the class model
                EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
                EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
                for (ReadOnlyIterator iterComplexOperands = enrichmentComplexOperands.getElementsIterator(); iterComplexOperands.hasNext();)
                {
                    EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterComplexOperands.next();
                    String classNameExpression = enrichmentComplexOperand.getClassName(enrichmentActions, patternGraph);
                    CmdbClass cmdbClassExpression = cmdbClassModel.getClass(classNameExpression);
                    if (cmdbClassModel.getClass(classNameExpression) == null)
                    {
                        throw new EnrichmentValidationException(new StringBuffer().
                                append(getEnrichmentName()).append(DELIMITER).
                                append("class ").append(classNameExpression).append(" used in the expression doesn't exist in the class model").toString(),
                                ErrorCode.CLASS_NOT_IN_CLASS_MODEL);
                    }
                    attributeName = enrichmentComplexOperand.getAttributeName();
                    // Operands that read "cmdb_id" skip the attribute lookup on the source class.
                    // Their class must still exist in the class model.
                    if (!attributeName.equals("cmdb_id"))
                    {
                        if (cmdbClassExpression.getAttributeByName(attributeName) == null)
                        {
                            throw new EnrichmentValidationException(new StringBuffer().
                                    append(getEnrichmentName()).append(DELIMITER).
                                    append("attribute ").append(attributeName).append(" in class ").append(classNameExpression).append(" used in the expression doesn't exist in the class model").toString(),
                                    ErrorCode.ATTRIBUTE_NOT_IN_CLASS_MODEL);
                        }
                    }
                }
            }
        }
    }

    /**
     * Validate that if it is a create action is must to have id and requirement attributes are here.
     *
     * @param cmdbClassModel -- class model
     */
    protected void checkMustAttributeOnCreate(CmdbClassModel cmdbClassModel)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();

            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE))
            {
                String className = enrichmentAction.getClassName();
                CmdbClass cmdbClass = cmdbClassModel.getClass(className);
                CmdbAttributes cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE);

                // Ensure that the id attributes are set by the enrichment definition or have a default value
                checkExistence(enrichmentAction, cmdbAttributes);

                // CREATE needs both the ID attributes and the required attributes. Each group is
                // checked separately, and the first missing attribute throws.
                cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE);

                // Ensure that the required attributes are set by the enrichment definition or have a default value
                checkExistence(enrichmentAction, cmdbAttributes);

            }
        }
    }

    /**
     * Validate that if it is an update action is must to not have id and read only attributes are here.
     *
     * @param cmdbClassModel -- class model
     */
    protected void checkReadOnlyAttributeOnUpdate(CmdbClassModel cmdbClassModel)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();

            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.UPDATE))
            {
                String className = enrichmentAction.getClassName();
                CmdbClass cmdbClass = cmdbClassModel.getClass(className);
                CmdbAttributes cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE);

                // Ensure that the id attributes are not set by the enrichment definition
                checkNotExistence(enrichmentAction, cmdbAttributes);

                cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.READ_ONLY_ATTRIBUTE);

                // Ensure that the read only attributes are not set by the enrichment definition
                checkNotExistence(enrichmentAction, cmdbAttributes);

            }
        }
    }

    /**
     * Validate that no attribute is pointing to itself
     */
    protected void checkAttributeDoesntPointToItself()
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();

            if (!enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
            {
                EnrichmentAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
                for (ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator(); iterAttributes.hasNext();)
                {
                    EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                    EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
                    EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
                    for (ReadOnlyIterator iterOperands = enrichmentComplexOperands.getElementsIterator(); iterOperands.hasNext();)
                    {
                        EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterOperands.next();
                        PatternElementNumber nodeNumber = enrichmentAction.getNodeNumber();
                        String attributeName = enrichmentAttribute.getAttributeName();

                        PatternElementNumber expressionNodeNumber = enrichmentComplexOperand.getNodeNumber();
                        String expressionAttributeName = enrichmentComplexOperand.getAttributeName();

                        // A self-reference means the same node and the same attribute name.
                        // Reading a different attribute of the same node is allowed. REMOVE
                        // actions are not checked.
                        if (nodeNumber.equals(expressionNodeNumber) && attributeName.equals(expressionAttributeName))
                        {
                            throw new EnrichmentValidationException(new StringBuffer().
                                    append(getEnrichmentName()).append(DELIMITER).
                                    append("attribute ").append(attributeName).append(" in class ").append(enrichmentAction.getClassName()).append(" is pointing to itself").toString(),
                                    ErrorCode.ATTRIBUTE_POINT_TO_ITSELF);
                        }
                    }
                }
            }
        }
    }

    /**
     * Validate that the attribute types match
     *
     * @param cmdbClassModel -- Class Model
     * @param patternGraph   -- Pattern Graph
     */
    protected void checkAttributeType(CmdbClassModel cmdbClassModel, PatternGraph patternGraph)
    {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        for (ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator(); iterActions.hasNext();)
        {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();

            if (!enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE))
            {
                EnrichmentAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
                for (ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator(); iterAttributes.hasNext();)
                {
                    EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                    EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
                    EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
                    for (ReadOnlyIterator iterOperands = enrichmentComplexOperands.getElementsIterator(); iterOperands.hasNext();)
                    {
                        EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterOperands.next();

                        String className = enrichmentAction.getClassName();
                        String attributeName = enrichmentAttribute.getAttributeName();
                        // This relies on checkClassName and checkAttributeNames having passed.
                        // Otherwise the class or attribute lookup would return null here.
                        String type = cmdbClassModel.getClass(className).getAttributeByName(attributeName).getType();

                        String expressionClassName = enrichmentComplexOperand.getClassName(enrichmentActions, patternGraph);
                        String expressionAttributeName = enrichmentComplexOperand.getAttributeName();
                        if (!expressionAttributeName.equals("cmdb_id"))
                        {
                            String expressionType = cmdbClassModel.getClass(expressionClassName).getAttributeByName(expressionAttributeName).getType();
                            // A string target accepts a value from a source of any type. Any other
                            // target type needs the source's type to be exactly the same, so two
                            // different non-string types are rejected with MISMATCH_TYPE. Operands
                            // that read "cmdb_id" are not type-checked.
                            if (!type.equals(CmdbSimpleTypes.CmdbString.getName()) && !type.equals(expressionType))
                            {
                                throw new EnrichmentValidationException(new StringBuffer().
                                        append(getEnrichmentName()).append(DELIMITER).
                                        append("attribute ").append(attributeName).append(" in class ").append(enrichmentAction.getClassName()).append(" has type ").append(type).append(" but was assigned with a value from attribute ").append(expressionAttributeName).append(" in class ").append(expressionClassName).append(" with type ").append(expressionType).toString(),
                                        ErrorCode.MISMATCH_TYPE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fill the expression required element numbers from the action
     *
     * @param requiredPatternElementNumbers -- the begin pattern element numbers (non with values)
     * @param enrichmentAction              -- current enrichment action
     * @return the required pattern element numbers
     */
    private PatternElementNumbers fillExpressionRequiredElementNumber(PatternElementNumbers requiredPatternElementNumbers, EnrichmentAction enrichmentAction)
    {
        EnrichmentAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
        PatternElementNumber patternElementNumber;
        for (ReadOnlyIterator iterEnrichmentAttributes = enrichmentAttributes.getElementsIterator(); iterEnrichmentAttributes.hasNext();)
        {
            EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterEnrichmentAttributes.next();
            EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
            EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
            for (ReadOnlyIterator iterEnrichmentComplexOperands = enrichmentComplexOperands.getElementsIterator(); iterEnrichmentComplexOperands.hasNext();)
            {
                EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterEnrichmentComplexOperands.next();
                patternElementNumber = enrichmentComplexOperand.getNodeNumber();
                // Operands that refer to nodes created by this definition are skipped, since they
                // cannot be in the pattern. getAllUsedNodeNumbers is called again for every
                // operand and can throw on duplicate node numbers.
                if (!getAllUsedNodeNumbers().contains(patternElementNumber))
                {
                    if (!requiredPatternElementNumbers.contains(patternElementNumber))
                            requiredPatternElementNumbers.addElementId(patternElementNumber);
                }
            }
        }
        return requiredPatternElementNumbers;
    }

    /**
     * @param enrichmentAction is the current enrichment action for validation.
     * @param cmdbAttributes is a list of attributes that need to be checked for existence
     */
    private void checkExistence(EnrichmentAction enrichmentAction, CmdbAttributes cmdbAttributes)
    {
        for (ReadOnlyIterator iterAttributes = cmdbAttributes.getIterator(); iterAttributes.hasNext();)
        {
            CmdbAttribute cmdbAttribute = (CmdbAttribute) iterAttributes.next();
            String attrName = cmdbAttribute.getName();
            // An ID or required attribute counts as set only if the action names it. A missing
            // "root_container" is always rejected, even when it has a default value. Any other
            // missing attribute passes only if the class model gives it a default.
            if (enrichmentAction.getAttributeByName(attrName) == null)
            {
                // A missing container is always an error; any other missing attribute is allowed only if it has a default value
                if (attrName.equals("root_container"))
                {
                    throw new EnrichmentValidationException(new StringBuffer().
                            append(getEnrichmentName()).
                            append(DELIMITER).append(enrichmentAction.getClassName()).
                            append(" is missing its container object").toString(),
                            ErrorCode.MISSING_CONTAINER_ELEMENT);
                }
                else if (cmdbAttribute.getDefaultValue() == null)    // Check the default value
                {
                    throw new EnrichmentValidationException(new StringBuffer().
                            append(getEnrichmentName()).
                            append(DELIMITER).append(enrichmentAction.getClassName()).
                            append(" is missing (id attribute or required one)").toString(),
                            ErrorCode.MISSING_MUST_ATTRIBUTE);
                }
            }
        }
    }

    /**
     * @param enrichmentAction is the current enrichment action for validation.
     * @param cmdbAttributes is a list of attributes that need to be checked for not  existence
     */
    private void checkNotExistence(EnrichmentAction enrichmentAction, CmdbAttributes cmdbAttributes)
    {
        for (ReadOnlyIterator iterAttributes = cmdbAttributes.getIterator(); iterAttributes.hasNext();)
        {
            CmdbAttribute cmdbAttribute = (CmdbAttribute) iterAttributes.next();
            String attrName = cmdbAttribute.getName();
            // This is used for both ID and read-only attributes on UPDATE. Both cases report
            // EXIST_READ_ONLY_ATTRIBUTE with a "Read only" message.
            if (enrichmentAction.getAttributeByName(attrName) != null)
            {
                throw new EnrichmentValidationException(new StringBuffer().
                        append(getEnrichmentName()).append(DELIMITER).
                        append("Read only attribute ").append(attrName).append(" is filled in").toString(),
                        ErrorCode.EXIST_READ_ONLY_ATTRIBUTE);
            }
        }
    }

    /**
     * @param enrichmentActions -- enrichment actions found in the enrichment definition
     * @param patternGraph - Pattern's graph -- usefully for getting the the class name of a relationship end node
     * @param elementNumber - Element number.
     * @return The class name by its element number..
     */
    private String getClassNameByNodeNumber(EnrichmentActions enrichmentActions,
                                            PatternGraph patternGraph,
                                            PatternElementNumber elementNumber)
    {
        String className;
        // An action's class wins over the pattern's class when the number belongs to both, as
        // happens for UPDATE and REMOVE actions on pattern elements. A number found in neither
        // place throws MISSING_NODE_LINK.
        if (enrichmentActions.containsByNodeNumber(elementNumber))
            className = enrichmentActions.getEnrichmentActionByNodeNumber(elementNumber).getClassName();
        else
        {
            if (patternGraph.hasDefinitionElement(elementNumber))
                className = patternGraph.getDefinitionElement(elementNumber).getCondition().getClassCondition().getClassName();
            else
                throw new EnrichmentValidationException(new StringBuffer().
                        append(getEnrichmentName()).append(DELIMITER).
                        append("Element number ").append(elementNumber).append(" is not part of enrichment neither of tql").toString(),
                        ErrorCode.MISSING_NODE_LINK);
        }
        return className;
    }

    //------------------------------------------------------------------------------
    /**
     * @return the pattern's id which is the base for the enrichment
     */
    public CmdbPatternID getOriginalPatternId()
    {
        return _originalPatternId;
    }

    /**
     * Set  the pattern's id which is the base for the enrichment
     *
     * @param originalPatternId -- Original Pattern's id which is the base for the enrichment
     */
    protected void setOriginalPatternId(CmdbPatternID originalPatternId)
    {
        // A null pattern id is rejected, so getOriginalPatternId never returns null after
        // construction.
        if (originalPatternId == null)
            throw new IllegalArgumentException("Enrichment's pattern id can't be null");
        _originalPatternId = originalPatternId;
    }

    /**
     * @return flag that represents if the enrichment elements is active or not     true - elements are active     false - elements are  not active
     */
    public boolean getIsActive()
    {
        return _isActive;
    }

    /**
     * Set flag that represents if the enrichment elements is active or not
     *
     * @param isActive If the enrichment definition is active
     */
    protected void setIsActive(boolean isActive)
    {
        _isActive = isActive;
    }

    //------------------------------------------------------------------------------
    /**
     * @return flag that represents if the enrichment value were calculated for all instances or not true - value is calculated false - value is meaningless
     */
    public boolean getIsCalculated()
    {
        return _isCalculated;
    }

    /**
     * Set flag that represents if the enrichment value were calculated for all instances or not
     *
     * @param isCalculated If the enrichment definition is calculated
     */
    protected void setIsCalculated(boolean isCalculated)
    {
        _isCalculated = isCalculated;
    }

    //------------------------------------------------------------------------------
    /**
     * @return The enrichment list of actions which is pointing to the pattern's elements.
     */
    public EnrichmentImmutableActions getEnrichmentActions()
    {
        return _enrichmentActions;
    }

    /**
     * Set the enrichment list of actions which is pointing to the pattern's elements.
     *
     * @param enrichmentActions Immutable Actions.
     * @throws IllegalArgumentException if the actions are null
     */
    protected void setEnrichmentActions(EnrichmentActions enrichmentActions)
    {
        // Null actions are rejected before any derived state is touched, so the old state stays in
        // place.
        if (enrichmentActions == null)
            throw new IllegalArgumentException("EnrichmentDefinitionImpl.enrichmentActions can't be null");

        // The cast requires the object passed in to also implement EnrichmentImmutableActions; an
        // EnrichmentActions that does not will fail here with a ClassCastException. All derived
        // state below is rebuilt from the new actions, so the order of these calls matters.
        _enrichmentActions = (EnrichmentImmutableActions) enrichmentActions;

        // Fresh containers come first, because calculateDestination and calculatePatternLayout
        // only add to them. Skipping this on a second call would merge numbers and keys from the
        // previous actions into the new ones.
        setDestPatternNodeNumbers();
        setPatternLayout();
        // This runs before the ordering step and calls getAllUsedNodeNumbers, which throws
        // INVALID_ELEMENT_NUMBER when two actions share a node number. So by the time
        // getAlllNodeNumbers builds its map, keys cannot collide and overwrite one another.
        calculateDestination();
        calculatePatternLayout();
        // This runs last and can throw INTERDEPENDENT_ACTIONS. Because it is called from the
        // constructor, a definition whose actions form a dependency cycle can never be
        // constructed. An empty action list yields an empty ordered list.
        calculateOrderEnrichmentActions();
    }

    //------------------------------------------------------------------------------
    /**
     * Creates a mutable version of itself.
     *
     * @return a mutable instance of <code>EnrichmentMutableDefinition</code> that represents this
     *         <code>EnrichmentDefinition</code>.
     * @see com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableDefinition
     */
    public EnrichmentMutableDefinition toEnrichmentMutableDefinition()
    {
        return EnrichmentDefinitionFactory.createEnrichmentMutableDefinitionFrom(this);
    }

}
