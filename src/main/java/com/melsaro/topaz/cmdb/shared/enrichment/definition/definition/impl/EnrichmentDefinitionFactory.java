package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Factory for create <code>EnrichmentDefinition</code> objects and <code>EnrichmentDefinitions</code> objects.
 *
 */
public class EnrichmentDefinitionFactory extends CmdbImmutableBeanFactory {
    /**
     * The one and only instance of this factory.
     */
    private static final EnrichmentDefinitionFactory _theInstance = new EnrichmentDefinitionFactory();


    /**
     * Create a new <code>EnrichmentDefinition</code> class with the specified values
     * and no description.
     *
     * @param nameSpace                may be null
     * @param enrichmentName           the enrichment's name
     * @param originalPatternId        the pattern the enrichment is based on
     * @param isActive                 whether the enrichment is active
     * @param enrichmentActions        the enrichment's actions
     *
     * @return a new <code>EnrichmentDefinition</code> class with the specified values
     */

    public static EnrichmentDefinition create(String nameSpace,
                                              String enrichmentName,
                                              CmdbPatternID originalPatternId,
                                              boolean isActive,
                                              EnrichmentActions enrichmentActions) {
         return create(nameSpace, enrichmentName, originalPatternId, isActive, null, enrichmentActions);
    }

    /**
     * Create a new <code>EnrichmentDefinition</code> class with the specified values
     * and no description.
     *
     * @param enrichmentFullName       the enrichment's full name
     * @param originalPatternId        the pattern the enrichment is based on
     * @param isActive                 whether the enrichment is active
     * @param enrichmentActions        the enrichment's actions
     *
     * @return a new <code>EnrichmentDefinition</code> class with the specified values
     */

    public static EnrichmentDefinition create(String enrichmentFullName,
                                              CmdbPatternID originalPatternId,
                                              boolean isActive,
                                              EnrichmentActions enrichmentActions) {
         // No description is set. The definition is built as non-calculated through the overload
         // chain.
         return create(enrichmentFullName, originalPatternId, isActive, null, enrichmentActions);
    }


    /**
     * Create a new <code>EnrichmentDefinition</code> class with the specified values.
     *
     * @param nameSpace                may be null
     * @param enrichmentName           can't be null
     * @param originalPatternId        the pattern the enrichment is based on
     * @param isActive                 whether the enrichment is active
     * @param description              may be null
     * @param enrichmentActions        the enrichment's actions
     *
     * @return a new <code>EnrichmentDefinition</code> class with the specified values
     * @throws IllegalArgumentException in case enrichmentName is null
     */
    public static EnrichmentDefinition create(String nameSpace,
                                              String enrichmentName,
                                              CmdbPatternID originalPatternId,
                                              boolean isActive,
                                              String description,
                                              EnrichmentActions enrichmentActions) {
        // Only null is rejected here. An empty name is passed on to the qualified-name factory.
        if (enrichmentName == null) {
            throw new IllegalArgumentException("Enrichment's name can't be null");
        }

        // The full name is built from namespace and name. nameSpace may be null, as stated in the
        // Javadoc.
        String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, enrichmentName);
        return create(enrichmentFullName, originalPatternId, isActive, description, enrichmentActions);
    }


    /**
     * Create a new, non-calculated <code>EnrichmentDefinition</code> class with the specified values.
     *
     * @param enrichmentFullName       the enrichment's full name
     * @param originalPatternId        the pattern the enrichment is based on
     * @param isActive                 whether the enrichment is active
     * @param description              may be null
     * @param enrichmentActions        the enrichment's actions
     *
     * @return a new <code>EnrichmentDefinition</code> class with the specified values
     */
    public static EnrichmentDefinition create(String enrichmentFullName,
                                              CmdbPatternID originalPatternId,
                                              boolean isActive,
                                              String description,
                                              EnrichmentActions enrichmentActions) {
        // Fixes isCalculated to false. Use the six-argument overload to create a calculated
        // definition.
        return create(enrichmentFullName, originalPatternId, isActive, description, false, enrichmentActions);
    }




    /**
     * Every immutable create overload in this factory ends here.
     */
    public static EnrichmentDefinition create(String enrichmentFullName,
                                              CmdbPatternID originalPatternId,
                                              boolean isActive,
                                              String description,
                                              boolean isCalculated,
                                              EnrichmentActions enrichmentActions) {
         // The constructor receives the full name. It is not split back into namespace and name.
         return new EnrichmentDefinitionImpl(enrichmentFullName,
                 originalPatternId,
                 isActive,
                 description,
                 isCalculated,
                 enrichmentActions);
    }

    /**
     * Mutable counterpart of the six-argument create, including the isCalculated flag.
     */
    public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(String enrichmentFullName,
                                              CmdbPatternID originalPatternId,
                                              boolean isActive,
                                              String description,
                                              boolean isCalculated,
                                              EnrichmentActions enrichmentActions) {
         return new EnrichmentMutableDefinitionImpl(enrichmentFullName,
                 originalPatternId,
                 isActive,
                 description,
                 isCalculated,
                 enrichmentActions);
    }


    /**
     * Create a new <code>EnrichmentDefinition</code> class with the properties from 
     * <code>enrichmentDefinition</code> and the given name.
     *
     * @param nameSpace            may be null
     * @param enrichmentName       can't be null
     * @param enrichmentDefinition the definition to copy from
     * @return a new <code>EnrichmentDefinition</code> class with the properties from 
     *             <code>enrichmentDefinition</code>
     * @throws IllegalArgumentException in case enrichmentName is null
     */

    public static EnrichmentDefinition createFrom(String nameSpace,
                                                  String enrichmentName,
                                                  EnrichmentDefinition enrichmentDefinition) {
        if (enrichmentName == null) {
            throw new IllegalArgumentException("Enrichment's name can't be null");
        }

        String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, enrichmentName);
        return new EnrichmentDefinitionImpl(enrichmentFullName, enrichmentDefinition);
    }

    /**
     * Create a new <code>EnrichmentDefinition</code> class with the properties from
     * <code>enrichmentDefinition</code> and the given name.
     *
     * @param enrichmentFullName   the enrichment's full name
     * @param enrichmentDefinition the definition to copy from
     * @return a new <code>EnrichmentDefinition</code> class with the properties from
     *             <code>EnrichmentDefinition</code>
     */

    public static EnrichmentDefinition createFrom(String enrichmentFullName,
                                                  EnrichmentDefinition enrichmentDefinition) {

        return new EnrichmentDefinitionImpl(enrichmentFullName, enrichmentDefinition);
    }

    /**
     * The source's getEnrichmentName() is reused as the full name, so the copy keeps the source's
     * name.
     */
    public static EnrichmentMutableDefinition createEnrichmentMutableDefinitionFrom(EnrichmentDefinition enrichmentDefinition) {
        return new EnrichmentMutableDefinitionImpl(enrichmentDefinition.getEnrichmentName(), enrichmentDefinition);
    }


    public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(String nameSpace,
                                             String enrichmentName,
                                             CmdbPatternID originalPatternId,
                                             boolean isActive,
                                             EnrichmentMutableActions enrichmentMutableActions) {
        return createEnrichmentMutableDefinition(nameSpace, enrichmentName, originalPatternId, isActive, null, enrichmentMutableActions);
    }
    /**
     * Create a new <code>EnrichmentMutableDefinition</code> class with the specified values
     * and no description.
     *
     *
     * @param enrichmentFullName       the enrichment's full name
     * @param originalPatternId        the pattern the enrichment is based on
     * @param isActive                 whether the enrichment is active
     * @param enrichmentMutableActions the enrichment's actions
     *
     * @return a new <code>EnrichmentMutableDefinition</code> class with the specified values
     */
    public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(String enrichmentFullName,
                                              CmdbPatternID originalPatternId,
                                              boolean isActive,
                                              EnrichmentMutableActions enrichmentMutableActions) {
         // Passes a null description and goes on to the five-argument mutable overload.
         return createEnrichmentMutableDefinition(enrichmentFullName, originalPatternId, isActive, null, enrichmentMutableActions);
    }

    public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(String nameSpace,
                                             String enrichmentName,
                                             CmdbPatternID originalPatternId,
                                             boolean isActive,
                                             String description,
                                             EnrichmentMutableActions enrichmentMutableActions) {
        // The same null check as the immutable create. It must run before the qualified name is
        // built.
        if (enrichmentName == null) {
            throw new IllegalArgumentException("Enrichment's name can't be null");
        }

        String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, enrichmentName);
        return createEnrichmentMutableDefinition(enrichmentFullName, originalPatternId, isActive, description, enrichmentMutableActions);
    }

    /**
     * Create a new <code>EnrichmentMutableDefinition</code> class with the specified values.
     *
     *
     * @param enrichmentFullName       the enrichment's full name
     * @param originalPatternId        the pattern the enrichment is based on
     * @param isActive                 whether the enrichment is active
     * @param description              may be null
     * @param enrichmentMutableActions the enrichment's actions
     *
     * @return a new <code>EnrichmentMutableDefinition</code> class with the specified values
     */
    public static EnrichmentMutableDefinition createEnrichmentMutableDefinition(String enrichmentFullName,
                                              CmdbPatternID originalPatternId,
                                              boolean isActive,
                                              String description,
                                              EnrichmentMutableActions enrichmentMutableActions) {
         // There is no isCalculated argument on this path. The value is left to this
         // EnrichmentMutableDefinitionImpl constructor.
         return new EnrichmentMutableDefinitionImpl(enrichmentFullName,
                 originalPatternId,
                 isActive,
                 description,
                 enrichmentMutableActions);
    }


    /**
     * Creates a new <code>EnrichmentMutableDefinition</code>
     * based on the content of the <code>enrichmentDefinition</code> parameter
     *
     * @param nameSpace            may be null
     * @param enrichmentName       can't be null
     * @param enrichmentDefinition an <code>EnrichmentDefinition</code> instance
     * @return a new <code>EnrichmentMutableDefinition</code> with the passed values
     * @throws IllegalArgumentException in case enrichmentName is null
     */

    public static EnrichmentMutableDefinition createEnrichmentMutableDefinitionFrom(String nameSpace,
                                              String enrichmentName,
                                              EnrichmentDefinition enrichmentDefinition) {
         // Checked before building the full name, so a null name fails with
         // IllegalArgumentException rather than inside the qualified-name factory.
         if (enrichmentName == null) {
            throw new IllegalArgumentException("Enrichment's name can't be null");
        }

        String enrichmentFullName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, enrichmentName);

        // Copies the definition's content under the newly built full name instead of the source's
        // name.
        return new EnrichmentMutableDefinitionImpl(enrichmentFullName, enrichmentDefinition);
    }


    /**
     * Creates a new <code>EnrichmentMutableDefinition</code>
     * based on the content of the <code>enrichmentDefinition</code> parameter
     *
     * @param enrichmentFullName   the enrichment's full name
     * @param enrichmentDefinition an <code>EnrichmentDefinition</code> instance
     * @return a new <code>EnrichmentMutableDefinition</code> with the passed values
     */

    public static EnrichmentMutableDefinition createEnrichmentMutableDefinitionFrom(String enrichmentFullName,
                                              EnrichmentDefinition enrichmentDefinition) {
        // The full name is passed in as is, with no null check in this method.
        return new EnrichmentMutableDefinitionImpl(enrichmentFullName, enrichmentDefinition);
    }


    /**
     * Obtains the digest of the <code>EnrichmentDefinition</code> object.
     *
     * @param enrichmentDefinition encapsulates a <code>EnrichmentDefinition</code>
     * @return encapsulates the digest of the <code>EnrichmentDefinition</code>
     */
    public static EnrichmentDefinition obtainDigest(EnrichmentDefinition enrichmentDefinition) {
        // The cast requires the definition to extend AbstractCmdbImmutableBean. Any other
        // implementation throws ClassCastException here.
        return (EnrichmentDefinition) _theInstance.obtainObject((AbstractCmdbImmutableBean) enrichmentDefinition);
    }


    /**
     * Create a new <code>EnrichmentDefinitions</code> class with a specified name.
     *
     * @param enrichmentsName the name of the <code>EnrichmentDefinitions</code>
     * @return a new <code>EnrichmentDefinitions</code> class with a specified name
     *
     */
    public static EnrichmentDefinitions createEnrichmentDefinitions(String enrichmentsName) {

        // Only the collection's name is supplied. It starts with no definitions added by this
        // factory.
        return new EnrichmentDefinitionsImpl(enrichmentsName);
    }

}
