/*
 * Keeps one customer's enrichment definitions in an EnrichmentDefinitions collection keyed by
 * name; it is filled from the persistence manager at startUp and changed only through add and
 * remove. Every query copies the held definitions into a list, filters it with a plain scan, and
 * converts the result to full definitions, names or shallow definitions. The class and attribute
 * queries look into each definition's actions, their attributes, and the complex operands of their
 * expressions. To resolve an operand's class they fetch the original pattern through a TQL query.
 * startUp must run before any other method, because the collection is null until then.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.enrichment.definition.persistence.EnrichmentPersistenceManager;
import com.melsaro.topaz.cmdb.server.enrichment.definition.persistence.impl.EnrichmentPersistenceFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionsShallow;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionShallowFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The definitions are held in memory, in the order they were added, and every change goes to the
 * persistence first. The queries return new collections.
 */
class EnrichmentDefinitionManagerImpl extends AbstractSubsystemManager implements EnrichmentDefinitionManager
{
    /**
     * Created in the constructor by EnrichmentPersistenceFactory and started only in startUp.
     */
    private EnrichmentPersistenceManager _persistenceManager;
    /**
     * Null until startUp; keyed by enrichment name, which both the lookups and removal use.
     */
    private EnrichmentDefinitions _enrichmentDefinitions;

    EnrichmentDefinitionManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        setPersistenceManager(EnrichmentPersistenceFactory.create(localEnvironment));
    }

    public void startUp()
    {
        // The persistence is started before loading, since the load goes through it.
        getPersistenceManager().startUp();
        // The loaded collection replaces the field as a whole, so calling startUp again reloads
        // from persistence.
        setEnrichmentDefinitions(getPersistenceManager().loadEnrichmentDefinitions());
        CmdbLogFactory.getCMDBInfoLog().info("Enrichment Definition Manager is started up properly with "
                + getEnrichmentDefinitions().size() + " enrichment definitions !!!");
    }

    public void shutdown()
    {
        getPersistenceManager().shutdown();
        CmdbLogFactory.getCMDBInfoLog().info("Enrichment Definition Manager is shutdown properly !!!");
    }

    public void validate(EnrichmentDefinition enrichmentDefinition)
    {
        // The original pattern is fetched afresh through a TQL query, and a missing one is
        // reported with ErrorCode.UNRELATED_ENRICHMENT before any other check.
        Pattern pattern = getPattern(enrichmentDefinition.getOriginalPatternId());
        if (pattern == null) {
            throw new EnrichmentValidationException(new StringBuffer().append(enrichmentDefinition.getEnrichmentName())
                    .append(" -- the original pattern ").append(enrichmentDefinition.getOriginalPatternId())
                    .append(" doesn't exist").toString(), ErrorCode.UNRELATED_ENRICHMENT);
        }
        // The remaining checks, against the synchronized class model and the fetched pattern, are
        // left to the definition itself.
        enrichmentDefinition.validate(getSynchronizedClassModel(), pattern);
    }

    public EnrichmentDefinition addEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        // Names must be unique, so a duplicate is refused with CmdbException before anything is
        // written.
        if (getEnrichmentDefinitions().containsByName(enrichmentDefinition.getEnrichmentName())) {
            throw new CmdbException("Enrichment definition " + enrichmentDefinition.getEnrichmentName() + " already exists");
        }
        // Persistence is written first: if it throws, the in-memory collection is left without the
        // definition.
        getPersistenceManager().addEnrichmentDefinition(enrichmentDefinition);
        getEnrichmentDefinitions().add(enrichmentDefinition);
        return enrichmentDefinition;
    }

    public void removeEnrichmentDefinition(CmdbEnrichmentID enrichmentID, boolean removeFromPersistence)
    {
        // The definition is looked up in memory by the name inside the ID, so an unknown ID
        // returns without touching persistence.
        EnrichmentDefinition enrichmentDefinition = getEnrichmentDefinitionById(enrichmentID);
        if (enrichmentDefinition == null) {
            return;
        }
        if (removeFromPersistence) {
            getPersistenceManager().removeEnrichmentDefinition(enrichmentDefinition);
        }
        // The in-memory copy is dropped whether or not persistence was updated.
        getEnrichmentDefinitions().remove(enrichmentDefinition.getEnrichmentName());
    }

    public EnrichmentDefinition getEnrichmentDefinitionById(CmdbEnrichmentID enrichmentID)
    {
        // Only the name part of the ID is used for the lookup.
        return getEnrichmentDefinitions().get(enrichmentID.getEnrichmentName());
    }

    public EnrichmentDefinition getEnrichmentDefinitionByName(String enrichmentName)
    {
        return getEnrichmentDefinitions().get(enrichmentName);
    }

    public EnrichmentDefinitions retrieveAllEnrichmentDefinitions()
    {
        // Returns a new collection, so adding to it or removing from it leaves the held set as it
        // is.
        return toEnrichmentDefinitions(getDefinitionsList());
    }

    public EnrichmentDefinitions retrieveEnrichmentDefinitionsByPatternId(CmdbPatternID patternID)
    {
        // The single ID is wrapped in a one-value set so that the shared pattern filter can be
        // reused.
        CmdbPatternIDPropertyValues patternIDs = CmdbPropertyValuesFactory.createCmdbPatternIDPropertyValues();
        patternIDs.add(patternID);
        return toEnrichmentDefinitions(getDefinitionsByPatternIds(patternIDs));
    }

    public CmdbStringPropertyValues getEnrichmentNamesByPatternIds(CmdbPatternIDPropertyValues patternIDs)
    {
        return toEnrichmentNames(getDefinitionsByPatternIds(patternIDs));
    }

    public EnrichmentDefinitionsShallow getShallowEnrichmentDefinitionsByPatternIds(CmdbPatternIDPropertyValues patternIDs)
    {
        return toShallowEnrichmentDefinitions(getDefinitionsByPatternIds(patternIDs));
    }

    public CmdbStringPropertyValues getEnrichmentNamesUsingClasses(CmdbStringPropertyValues classNames)
    {
        // A null attribute list makes isUsing match on classes alone.
        return toEnrichmentNames(getDefinitionsUsing(null, classNames));
    }

    public EnrichmentDefinitionsShallow getShallowEnrichmentDefinitionsUsingClasses(CmdbStringPropertyValues classNames)
    {
        return toShallowEnrichmentDefinitions(getDefinitionsUsing(null, classNames));
    }

    public CmdbStringPropertyValues getEnrichmentNamesUsingAttributes(String className, CmdbStringPropertyValues attributeNames)
    {
        // The single class is wrapped in a one-value set, and the attribute list narrows the
        // match.
        return toEnrichmentNames(getDefinitionsUsing(attributeNames, toValues(className)));
    }

    public EnrichmentDefinitionsShallow getShallowEnrichmentDefinitionsUsingAttributes(String className, CmdbStringPropertyValues attributeNames)
    {
        return toShallowEnrichmentDefinitions(getDefinitionsUsing(attributeNames, toValues(className)));
    }

    public boolean isUpdatePatternValid(Pattern newPattern)
    {
        // Null excludes no definition, so every definition over the pattern must validate.
        return getInvalidDefinitions(newPattern, null).isEmpty();
    }

    public EnrichmentDefinitionsShallow getInvalidShallowEnrichmentDefinitions(Pattern newPattern, CmdbEnrichmentID excludedEnrichmentID)
    {
        return toShallowEnrichmentDefinitions(getInvalidDefinitions(newPattern, excludedEnrichmentID));
    }

    /**
     * The definitions over the pattern's ID that fail validation against it.
     */
    private List getInvalidDefinitions(Pattern newPattern, CmdbEnrichmentID excludedEnrichmentID)
    {
        List invalidDefinitions = new ArrayList();
        for (Iterator itr = getDefinitionsList().iterator(); itr.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) itr.next();
            // Definitions over other patterns, and the excluded one, are skipped; equals against a
            // null exclusion is false for any ID.
            if (!enrichmentDefinition.getOriginalPatternId().equals(newPattern.getID())
                    || enrichmentDefinition.getEnrichmentId().equals(excludedEnrichmentID)) {
                continue;
            }
            try {
                // Only EnrichmentValidationException marks a definition invalid; any other
                // exception leaves both the loop and the method.
                enrichmentDefinition.validate(getSynchronizedClassModel(), newPattern);
            } catch (EnrichmentValidationException e) {
                invalidDefinitions.add(enrichmentDefinition);
            }
        }
        return invalidDefinitions;
    }

    private List getDefinitionsByPatternIds(CmdbPatternIDPropertyValues patternIDs)
    {
        // The values are copied into a list so that contains can be used on them.
        List patternIDsList = toList(patternIDs);
        List definitions = new ArrayList();
        for (Iterator itr = getDefinitionsList().iterator(); itr.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) itr.next();
            if (patternIDsList.contains(enrichmentDefinition.getOriginalPatternId())) {
                definitions.add(enrichmentDefinition);
            }
        }
        return definitions;
    }

    /**
     * The definitions using one of the classes: an action on the class, or an expression operand
     * reading a node of the class. With attribute names, only those that set or read one of the
     * attributes.
     */
    private List getDefinitionsUsing(CmdbStringPropertyValues attributeNames, CmdbStringPropertyValues classNames)
    {
        List classNamesList = toList(classNames);
        // Null stays null here, which means no attribute filter in isUsing.
        List attributeNamesList = attributeNames == null ? null : toList(attributeNames);
        List definitions = new ArrayList();
        for (Iterator itr = getDefinitionsList().iterator(); itr.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) itr.next();
            if (isUsing(enrichmentDefinition, attributeNamesList, classNamesList)) {
                definitions.add(enrichmentDefinition);
            }
        }
        return definitions;
    }

    private boolean isUsing(EnrichmentDefinition enrichmentDefinition, List attributeNames, List classNames)
    {
        // The pattern is fetched lazily, at most once per definition, and only when an operand
        // needs its class resolved.
        Pattern pattern = null;
        for (ReadOnlyIterator actions = enrichmentDefinition.getEnrichmentActions().getElementsIterator(); actions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) actions.next();
            // Example with classes [node] and attributes [ip]: an action on node that sets ip
            // matches at the attribute check below, and an action on host whose expression reads
            // ip from an operand resolved to node matches at the operand check.
            boolean isActionClass = classNames.contains(enrichmentAction.getClassName());
            // Without an attribute filter, an action on one of the classes is enough.
            if (isActionClass && attributeNames == null) {
                return true;
            }
            // An action with no attributes can match only by its class, which was checked above.
            if (enrichmentAction.getEnrichmentAttributes() == null) {
                continue;
            }
            for (ReadOnlyIterator attributes = enrichmentAction.getEnrichmentAttributes().getElementsIterator(); attributes.hasNext();) {
                EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) attributes.next();
                // When the filter is null and the class matched, the method has already returned;
                // when the class did not match, contains is never reached.
                if (isActionClass && attributeNames.contains(enrichmentAttribute.getAttributeName())) {
                    return true;
                }
                ReadOnlyIterator operands = enrichmentAttribute.getEnrichmentExpression().getEnrichmentComplexOperands().getElementsIterator();
                while (operands.hasNext()) {
                    EnrichmentComplexOperand operand = (EnrichmentComplexOperand) operands.next();
                    // With an attribute filter, operands reading other attributes are skipped;
                    // without one, every operand is checked by its class.
                    if (attributeNames != null && !attributeNames.contains(operand.getAttributeName())) {
                        continue;
                    }
                    if (pattern == null) {
                        pattern = getPattern(enrichmentDefinition.getOriginalPatternId());
                        // A missing original pattern ends the check as not using, without looking
                        // at the remaining actions.
                        if (pattern == null) {
                            return false;
                        }
                    }
                    // The operand's class is resolved from the definition's actions and the
                    // pattern graph, then compared with the wanted classes.
                    if (classNames.contains(operand.getClassName(enrichmentDefinition.getEnrichmentActions(), pattern.getPatternGraph()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Pattern getPattern(CmdbPatternID patternID)
    {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternID, true);
        // The query is run through the subsystem's executeOperation and carries its answer back;
        // every caller treats a null result as the pattern not existing.
        executeOperation(getPattern);
        return getPattern.getPattern();
    }

    private List getDefinitionsList()
    {
        // A snapshot list, so the scans iterate over a plain copy rather than the held collection.
        List definitions = new ArrayList();
        for (ReadOnlyIterator itr = getEnrichmentDefinitions().getElementsIterator(); itr.hasNext();) {
            definitions.add(itr.next());
        }
        return definitions;
    }

    private EnrichmentDefinitions toEnrichmentDefinitions(List definitions)
    {
        // The new collection is created with the held collection's getEnrichmentsName value and
        // receives the given definitions in list order.
        EnrichmentDefinitions enrichmentDefinitions = EnrichmentDefinitionFactory.createEnrichmentDefinitions(getEnrichmentDefinitions().getEnrichmentsName());
        for (Iterator itr = definitions.iterator(); itr.hasNext();) {
            enrichmentDefinitions.add((EnrichmentDefinition) itr.next());
        }
        return enrichmentDefinitions;
    }

    private CmdbStringPropertyValues toEnrichmentNames(List definitions)
    {
        CmdbStringPropertyValues enrichmentNames = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        for (Iterator itr = definitions.iterator(); itr.hasNext();) {
            enrichmentNames.add(((EnrichmentDefinition) itr.next()).getEnrichmentName());
        }
        return enrichmentNames;
    }

    private EnrichmentDefinitionsShallow toShallowEnrichmentDefinitions(List definitions)
    {
        EnrichmentDefinitionsShallow shallowDefinitions = EnrichmentDefinitionShallowFactory.createEnrichmentDefinitionsShallow();
        for (Iterator itr = definitions.iterator(); itr.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) itr.next();
            // Only the name and description are carried into each shallow definition.
            shallowDefinitions.add(EnrichmentDefinitionShallowFactory.create(enrichmentDefinition.getEnrichmentName(), enrichmentDefinition.getDescription()));
        }
        return shallowDefinitions;
    }

    private static CmdbStringPropertyValues toValues(String value)
    {
        // Wraps one string in a new property-value set.
        CmdbStringPropertyValues values = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        values.add(value);
        return values;
    }

    private static List toList(CmdbPropertyValues values)
    {
        List list = new ArrayList();
        // Everything the iterator yields is added in order, as it is.
        for (ReadOnlyIterator itr = values.valuesIterator(); itr.hasNext();) {
            list.add(itr.next());
        }
        return list;
    }

    private EnrichmentPersistenceManager getPersistenceManager()
    {
        return _persistenceManager;
    }

    private void setPersistenceManager(EnrichmentPersistenceManager persistenceManager)
    {
        _persistenceManager = persistenceManager;
    }

    private EnrichmentDefinitions getEnrichmentDefinitions()
    {
        return _enrichmentDefinitions;
    }

    private void setEnrichmentDefinitions(EnrichmentDefinitions enrichmentDefinitions)
    {
        _enrichmentDefinitions = enrichmentDefinitions;
    }
}
