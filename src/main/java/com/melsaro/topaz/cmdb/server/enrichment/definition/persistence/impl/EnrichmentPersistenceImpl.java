/*
 * Stores enrichment definitions by turning them into model graphs with mementos, and sends every
 * read and write through executeOperation: reads as ad hoc TQL queries, writes as add or remove
 * graph updates. getSubGraph builds the one query shape used throughout: a single node of the
 * requested class, with a sub graph parameter that pulls in everything the node contains. Layouts
 * decide which attributes come back. The root object found or created by loadEnrichmentDefinitions
 * is kept in an instance field, and it becomes the parent under which addEnrichmentDefinition
 * links each new definition graph.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.persistence.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.enrichment.definition.persistence.EnrichmentPersistenceManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl.EnrichmentDefinitionMementoFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The definitions are read with an ad hoc query of the definitions object and the sub graph it
 * contains, and a definition is found for removal by its name. A definition is added as its
 * memento graph linked under the definitions object, which loadEnrichmentDefinitions must have
 * read or created first.
 */
class EnrichmentPersistenceImpl extends AbstractSubsystemManager implements EnrichmentPersistenceManager
{
    /**
     * Only debug lines are written, each guarded so the message string is built only when debug is
     * on.
     */
    private static Log _logger = LogFactory.getEasyLog(EnrichmentPersistenceImpl.class);

    /**
     * The object types the enrichment mementos write below the definitions object.
     */
    private static final String[] ENRICHMENT_TYPES = {
        EnrichmentDefinition.ENRICHMENT_DEFINITION,
        EnrichmentActions.ENRICHMENT_ACTIONS,
        EnrichmentObject.ENRICHMENT_OBJECT,
        EnrichmentLink.ENRICHMENT_LINK,
        EnrichmentAttributes.ENRICHMENT_ATTRIBUTES,
        EnrichmentAttribute.ENRICHMENT_ATTRIBUTE,
        EnrichmentAggregateExpression.ENRICHMENT_AGGREGATE_EXPRESSION,
        EnrichmentSingleExpression.ENRICHMENT_SINGLE_EXPRESSION,
        EnrichmentSimpleOperand.ENRICHMENT_SIMPLE_OPERAND,
        EnrichmentComplexOperand.ENRICHMENT_COMPLEX_OPERAND,
        EnrichmentRegularExpression.ENRICHMENT_REGULAR_EXPRESSION
    };

    /**
     * Null until loadEnrichmentDefinitions runs; each later load replaces it with the root that
     * load reads or creates.
     */
    private CmdbObject _enrichmentDefinitionsObject;

    EnrichmentPersistenceImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    /**
     * Nothing is prepared at start-up; the definitions object is only read when
     * loadEnrichmentDefinitions is called.
     */
    public void startUp()
    {
    }

    public void shutdown()
    {
    }

    /**
     * Example: for a customer with no stored object, the query returns a graph without roots. A
     * new empty definitions object is then built, written to the model and kept. The next load
     * finds that object and rebuilds the definitions from it.
     */
    public EnrichmentDefinitions loadEnrichmentDefinitions()
    {
        // Left without property conditions, so every object of the definitions class matches.
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // All attributes of the definitions class are asked for, so the memento can rebuild the
        // object from the query result.
        ElementSimpleLayout rootLayout = getLayoutByClass(EnrichmentDefinitions.ENRICHMENT_DEFINITIONS);
        ElementTypeLayout innerLayout = PatternLayoutFactory.createTypeLayout();
        for (int i = 0; i < ENRICHMENT_TYPES.length; i++) {
            // Each inner object type gets its full attribute list, keyed by its type name in the
            // type layout.
            innerLayout.addSimpleLayout(ENRICHMENT_TYPES[i], getLayoutByClass(ENRICHMENT_TYPES[i]));
        }
        CmdbGraph cmdbGraph = getSubGraph(EnrichmentDefinitions.ENRICHMENT_DEFINITIONS, propertiesCondition, rootLayout, innerLayout);

        EnrichmentDefinitions enrichmentDefinitions;
        // A graph with roots means the definitions object is already stored.
        if (cmdbGraph.hasRoots()) {
            // The memento reads the whole graph, root and contained definitions, back into one
            // EnrichmentDefinitions.
            enrichmentDefinitions = (EnrichmentDefinitions) getEnrichmentDefinitionsMemento().fromCmdbGraph(cmdbGraph.getGraphIterator());
        } else {
            // The definitions object is named by the customer ID as text.
            enrichmentDefinitions = EnrichmentDefinitionFactory.createEnrichmentDefinitions("" + getCustomerID());
            // The graph is built here so the new object can be written to the model and its root
            // kept below.
            cmdbGraph = getEnrichmentDefinitionsMemento().toCmdbGraph(enrichmentDefinitions);
            executeOperation(new ModelUpdateAddGraph(cmdbGraph));
            if (_logger.isDebugEnabled()) {
                _logger.debug("created the enrichment definitions object of customer " + getCustomerID());
            }
        }
        // In both branches the root of cmdbGraph, either the stored object or the one just
        // written, becomes the parent for later adds.
        setEnrichmentDefinitionsObject(cmdbGraph.getRoot());
        return enrichmentDefinitions;
    }

    public void addEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        AbstractCmdbMemento memento = (AbstractCmdbMemento) EnrichmentDefinitionMementoFactory.create(getDataFactory());
        // Passing the definitions object links the definition's graph under it;
        // getEnrichmentDefinitionsObject throws IllegalStateException if no load has run yet.
        CmdbGraph cmdbGraph = memento.toCmdbGraph(enrichmentDefinition, getEnrichmentDefinitionsObject());
        // Nothing here compares the name with definitions already stored.
        executeOperation(new ModelUpdateAddGraph(cmdbGraph));
        if (_logger.isDebugEnabled()) {
            _logger.debug("enrichment definition " + enrichmentDefinition.getEnrichmentName() + " was written to the model");
        }
    }

    /**
     * Removes the stored graph of the definition with the same name; the definitions object
     * stays.
     */
    public void removeEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        // Matches definition objects whose name attribute equals the given definition's name; the
        // other fields of the argument play no part.
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        propertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition(
                EnrichmentDefinition.ENRICHMENT_NAME, ConditionOperator.EQUEL, enrichmentDefinition.getEnrichmentName(), false));
        // The removal only needs element IDs, so no layouts are passed.
        CmdbGraph cmdbGraph = getSubGraph(EnrichmentDefinition.ENRICHMENT_DEFINITION, propertiesCondition, null, null);
        // With no match, nothing is removed and no error is raised; the debug line below is still
        // written.
        if (cmdbGraph.hasRoots()) {
            executeOperation(new ModelUpdateRemoveGraph(cmdbGraph));
        }
        if (_logger.isDebugEnabled()) {
            _logger.debug("enrichment definition " + enrichmentDefinition.getEnrichmentName() + " was removed from the model");
        }
    }

    /**
     * Runs an ad hoc query of the objects of the root class that meet the properties condition,
     * with everything they contain. Without layouts, only the IDs come back.
     */
    private CmdbGraph getSubGraph(String rootClassName, ModifiableElementPropertiesCondition propertiesCondition,
            ElementSimpleLayout rootLayout, ElementTypeLayout innerLayout)
    {
        // The pattern has exactly one node, the sub graph node added below. The triple only
        // describes the sub graph and is never added to this pattern graph.
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        // Filters the node by class name; the properties condition passed in narrows it further.
        ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(rootClassName, false);
        ElementCondition elementCondition = PatternConditionFactory.createElementCondition(classCondition, propertiesCondition);

        // The triple of the sub graph: any object containing any object. Its numbers only
        // describe the sub graph and do not appear in the result.
        PatternTriplets triples = PatternGraphFactory.createTriplets();
        PatternNode srcNode = PatternGraphFactory.createPatternNode(11, "", "object", true, true, null, null);
        PatternNode dstNode = PatternGraphFactory.createPatternNode(12, "", "object", true, true, null, null);
        // Link 13 runs from node 11 to node 12, tying the triple's elements together by number.
        PatternLink linkSub = PatternGraphFactory.createPatternLink(13, 11, 12, "", "link", true, true, null);
        triples.add(PatternGraphFactory.createTriple(srcNode, linkSub, dstNode));

        // Element number 10 is the root node. The same 10 is handed to the sub graph parameter and
        // is used as the layout key of the root.
        PatternElementNumber elementNumber = PatternElementNumberFactory.createElementNumber(10);
        // The calculator's numbers label the parts of the sub graph; INNER_OBJECTS_NUMBER is
        // reused below as the layout key for the contained objects.
        PatternNodeSubGraphParameter subGraphParameter =
            PatternGraphFactory.createSubGraphParameter("name", 10, triples,
                                                        SubGraphCalculator.INNER_OBJECTS_NUMBER,
                                                        SubGraphCalculator.INNER_LINKS_NUMBER,
                                                        SubGraphCalculator.FROM_SOURCE_LINK_NUMBER,
                                                        SubGraphCalculator.TO_SOURCE_LINK_NUMBER);
        PatternNodeWithSubGraph subGraphNode = PatternGraphFactory.createSubGraphNode(elementNumber, elementCondition, true,
                PatternConditionFactory.createNodeLinksCondition(), "name", subGraphParameter);
        patternGraph.addNode(subGraphNode);

        Pattern pattern = PatternDefinitionFactory.createPattern("mercury", "enrichment definitions", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        // Callers pass both layouts or neither. When a root layout is given, the inner layout is
        // set too, under the calculator's inner-objects number.
        if (rootLayout != null) {
            patternLayout.setElementLayout(elementNumber, rootLayout);
            patternLayout.setElementLayout(SubGraphCalculator.INNER_OBJECTS_NUMBER, innerLayout);
        }

        TqlQueryGetAdHocGraph adHocGraph = new TqlQueryGetAdHocGraph(pattern, patternLayout);
        // The query object carries its result, so the result is read back from it after
        // executeOperation returns.
        executeOperation(adHocGraph);
        return adHocGraph.getResultGraph();
    }

    /**
     * A layout of every attribute of the class, inherited ones included; the class must be in the
     * class model.
     */
    private ElementSimpleLayout getLayoutByClass(String className)
    {
        // Reads the class from the synchronized class model through its query interface.
        CmdbClass cmdbClass = ((CmdbClassModelQuery) getSynchronizedClassModel()).getClass(className);
        // A missing class stops the load with IllegalStateException rather than giving an empty
        // layout.
        if (cmdbClass == null) {
            throw new IllegalStateException("class " + className + " doesn't exist in the class model");
        }
        ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();
        // Every attribute name becomes a layout key, so every attribute value is returned.
        for (ReadOnlyIterator itr = cmdbClass.getAllAttributes().getIterator(); itr.hasNext();) {
            simpleLayout.addKey(((CmdbAttribute) itr.next()).getName());
        }
        return simpleLayout;
    }

    private AbstractCmdbMemento getEnrichmentDefinitionsMemento()
    {
        // Creates a new definitions memento on each call; loadEnrichmentDefinitions calls it once
        // in either branch.
        return (AbstractCmdbMemento) EnrichmentDefinitionMementoFactory.createEnrichmentDefinitionsMemento(getDataFactory());
    }

    private CmdbObject getEnrichmentDefinitionsObject()
    {
        // Guards addEnrichmentDefinition against running before the first
        // loadEnrichmentDefinitions.
        if (_enrichmentDefinitionsObject == null) {
            throw new IllegalStateException("the enrichment definitions were not loaded");
        }
        return _enrichmentDefinitionsObject;
    }

    private void setEnrichmentDefinitionsObject(CmdbObject enrichmentDefinitionsObject)
    {
        _enrichmentDefinitionsObject = enrichmentDefinitionsObject;
    }
}
