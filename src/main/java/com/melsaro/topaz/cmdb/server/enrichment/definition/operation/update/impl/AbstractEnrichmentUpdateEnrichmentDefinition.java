/*
 * Carries the enrichment definition that an update adds, and rejects it when the manager already
 * holds a definition under the same name. The check runs before execution through the base class.
 * The execution shown here only swaps a mutable definition for an immutable factory copy under the
 * same name, and leaves the manager and response untouched. The definition has to be set before
 * the update runs, because the name check reads it.
 */
package com.melsaro.topaz.cmdb.server.enrichment.definition.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Base of the updates that store a new enrichment definition: its name must not be taken, and a
 * definition given in mutable form is stored as an immutable copy.
 */
public abstract class AbstractEnrichmentUpdateEnrichmentDefinition extends AbstractEnrichmentDefinitionUpdate
{
    /**
     * Null until setEnrichmentDefinition runs; the setter never lets it go back to null.
     */
    private EnrichmentDefinition _enrichmentDefinition;

    protected void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager)
    {
        // An exact name lookup: any non-null result, whatever its content, rejects the update.
        if (enrichmentDefinitionManager.getEnrichmentDefinitionByName(getEnrichmentDefinition().getEnrichmentName()) != null) {
            throw new CmdbException("Enrichment definition " + getEnrichmentDefinition().getEnrichmentName() + " already exists");
        }
    }

    /**
     * Replaces a mutable definition with an immutable copy, so later changes of the caller's
     * object don't reach the stored one.
     */
    protected void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse)
    {
        if (getEnrichmentDefinition() instanceof EnrichmentMutableDefinition) {
            setEnrichmentDefinition(EnrichmentDefinitionFactory.createFrom(getEnrichmentDefinition().getEnrichmentName(), getEnrichmentDefinition()));
        }
    }

    public EnrichmentDefinition getEnrichmentDefinition()
    {
        return _enrichmentDefinition;
    }

    protected void setEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Enrichment definition can't be null");
        }
        _enrichmentDefinition = enrichmentDefinition;
    }
}
