/*
 * Describes a full enrichment on top of its shallow form: the pattern ID it reads, its active and
 * calculated flags, and its actions in defined and in dependency order. It also exposes values
 * derived from those actions. validate checks it against a class model and a pattern, and
 * toEnrichmentMutableDefinition gives a changeable form.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

import java.util.HashSet;

/**
 * An enrichment: a TQL pattern (the original pattern) plus the actions that create, update or
 * remove objects, links and attributes computed from the pattern's result. Besides the actions it
 * exposes what is derived from them: the destination node numbers, the attribute layout and the
 * actions in dependency order.
 */
public interface EnrichmentDefinition extends EnrichmentDefinitionShallow {

    /**
     * Object type of the definition in its CMDB graph form; also the key of its memento.
     */
    public static final String ENRICHMENT_DEFINITION = "EnrichmentDefinitionImpl";

    /**
     * The ID of the TQL pattern whose result the actions are computed from.
     */
    CmdbPatternID getOriginalPatternId();

    boolean getIsActive();

    boolean getIsCalculated();

    /**
     * Actions as they were defined. getOrderEnrichmentActions gives them reordered by dependency.
     */
    EnrichmentImmutableActions getEnrichmentActions();

    /**
     * The actions ordered so that each comes after the actions it depends on.
     */
    EnrichmentActions getOrderEnrichmentActions();

    /**
     * The pattern elements the enrichment reads or changes.
     */
    PatternElementNumbers getDestPatternNodeNumbers();

    /**
     * The attributes the expressions read, per pattern node.
     */
    PatternLayout getPatternLayout();

    /**
     * The pattern used to get the instances: the given pattern without its invisible links,
     * computed on the first call and kept.
     */
    Pattern getPattern4GetInstances(Pattern inputPattern);

    /**
     * The node numbers of the CREATE actions.
     */
    HashSet getAllUsedNodeNumbers();

    /**
     * Checks the definition against the class model and its pattern; throws
     * EnrichmentValidationException on the first rule broken.
     */
    void validate(CmdbClassModel cmdbClassModel, Pattern pattern);

    boolean equalsAttributeClassOnly(EnrichmentDefinition enrichmentDefinition);

    boolean equalsNotAttributeClass(EnrichmentDefinition enrichmentDefinition);

    /**
     * Returns the definition as an EnrichmentMutableDefinition for code that needs to change it.
     */
    EnrichmentMutableDefinition toEnrichmentMutableDefinition();
}
