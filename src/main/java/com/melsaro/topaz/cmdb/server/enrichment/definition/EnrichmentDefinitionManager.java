/*
 * Declares the store of enrichment definitions and its queries. Definitions are found by ID, by
 * name, by original pattern, or by the classes and attributes they touch. These queries come as
 * full definitions, as names, or as shallow definitions with only name and description. The
 * pattern-update checks let a caller learn, before changing a pattern, which definitions over it
 * would stop validating.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionsShallow;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Holds the enrichment definitions of a customer, loaded from their persistence at start up and
 * kept there on every change, and answers the queries about them.
 */
public interface EnrichmentDefinitionManager extends SubsystemManager
{
    /**
     * Checks the definition against the class model and its original pattern; throws
     * EnrichmentValidationException when it is not valid.
     */
    void validate(EnrichmentDefinition enrichmentDefinition);

    /**
     * Stores a new definition.
     *
     * @return the definition stored
     */
    EnrichmentDefinition addEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition);

    /**
     * Drops the definition; when removeFromPersistence is true it is removed from the persistence
     * as well. An unknown ID is ignored.
     */
    void removeEnrichmentDefinition(CmdbEnrichmentID enrichmentID, boolean removeFromPersistence);

    /**
     * @return the definition, or null when there is none with the ID
     */
    EnrichmentDefinition getEnrichmentDefinitionById(CmdbEnrichmentID enrichmentID);

    /**
     * @return the definition, or null when there is none with the name
     */
    EnrichmentDefinition getEnrichmentDefinitionByName(String enrichmentName);

    /**
     * Returns every held definition, in a new collection.
     */
    EnrichmentDefinitions retrieveAllEnrichmentDefinitions();

    /**
     * The definitions whose original pattern is the pattern.
     */
    EnrichmentDefinitions retrieveEnrichmentDefinitionsByPatternId(CmdbPatternID patternID);

    /**
     * Returns the names of the definitions whose original pattern is one of the IDs; an empty set
     * of IDs gives no names.
     */
    CmdbStringPropertyValues getEnrichmentNamesByPatternIds(CmdbPatternIDPropertyValues patternIDs);

    /**
     * Works as getEnrichmentNamesByPatternIds does, but each result holds the definition's name
     * and description.
     */
    EnrichmentDefinitionsShallow getShallowEnrichmentDefinitionsByPatternIds(CmdbPatternIDPropertyValues patternIDs);

    /**
     * The definitions that create, update or remove data of one of the classes, or read data of
     * one of them in their expressions.
     */
    CmdbStringPropertyValues getEnrichmentNamesUsingClasses(CmdbStringPropertyValues classNames);

    /**
     * Returns the shallow form, name and description, of what getEnrichmentNamesUsingClasses
     * matches.
     */
    EnrichmentDefinitionsShallow getShallowEnrichmentDefinitionsUsingClasses(CmdbStringPropertyValues classNames);

    /**
     * The definitions that set one of the attributes of the class, or read one of them in their
     * expressions.
     */
    CmdbStringPropertyValues getEnrichmentNamesUsingAttributes(String className, CmdbStringPropertyValues attributeNames);

    /**
     * Returns the shallow form of getEnrichmentNamesUsingAttributes, with the same matching.
     */
    EnrichmentDefinitionsShallow getShallowEnrichmentDefinitionsUsingAttributes(String className, CmdbStringPropertyValues attributeNames);

    /**
     * True when every definition over the pattern (by its ID) stays valid with it.
     */
    boolean isUpdatePatternValid(Pattern newPattern);

    /**
     * The definitions over the pattern (by its ID) that are not valid with it, leaving out the
     * excluded definition (null excludes none).
     */
    EnrichmentDefinitionsShallow getInvalidShallowEnrichmentDefinitions(Pattern newPattern, CmdbEnrichmentID excludedEnrichmentID);
}
