/*
 * Implements the enrichment admin manager as a subsystem manager whose every step is a separate
 * operation passed to executeOperation: a lookup query, then removal and addition updates, then
 * the pattern layout update and the calculator command. Add, update and addOrUpdate all end in
 * onDefinitionStored. Activate and deactivate go through setActive, which builds a mutable form of
 * the stored definition with the new flag and replaces the stored one with it. No state is kept
 * beyond the local environment handed to the superclass.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.server.enrichment.definition.operation.update.impl.EnrichmentUpdateAddEnrichmentDefinitionToPersistence;
import com.melsaro.topaz.cmdb.server.enrichment.definition.operation.update.impl.EnrichmentUpdateRemoveEnrichmentDefinitionFromPersistence;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandCalculator;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdateAddOrUpdatePatternLayout;

/**
 * The definitions are stored and removed by the definition updates of the enrichment definition
 * task; an update is a removal followed by an addition, and the previous definition is put back
 * when the addition fails. Once a definition is stored, the attributes its expressions read are
 * appended to the layout of its original pattern, and an active definition is calculated
 * (asynchronously).
 */
class EnrichmentAdminManagerImpl extends AbstractSubsystemManager implements EnrichmentAdminManager
{
    EnrichmentAdminManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    public void startUp()
    {
        CmdbLogFactory.getCMDBInfoLog().info("Enrichment Admin Manager is started up properly !!!");
    }

    public void shutdown()
    {
        CmdbLogFactory.getCMDBInfoLog().info("Enrichment Admin Manager is shutdown properly !!!");
    }

    public void addEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        EnrichmentUpdateAddEnrichmentDefinitionToPersistence addDefinition =
            new EnrichmentUpdateAddEnrichmentDefinitionToPersistence(enrichmentDefinition);
        executeOperation(addDefinition);
        // The definition is read back from the update operation after it ran, not taken from the
        // argument, so the layout and calculation follow what the operation holds.
        onDefinitionStored(addDefinition.getEnrichmentDefinition());
    }

    public void updateEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        // A null from the lookup means nothing is stored under the new definition's ID; the
        // exception is thrown before any removal, so nothing is changed.
        EnrichmentDefinition previousDefinition = getEnrichmentDefinition(enrichmentDefinition.getEnrichmentId());
        if (previousDefinition == null) {
            throw new CmdbException("Enrichment definition " + enrichmentDefinition.getEnrichmentName() + " doesn't exist");
        }
        replaceEnrichmentDefinition(previousDefinition, enrichmentDefinition);
    }

    public void addOrUpdateEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        EnrichmentDefinition previousDefinition = getEnrichmentDefinition(enrichmentDefinition.getEnrichmentId());
        if (previousDefinition == null) {
            addEnrichmentDefinition(enrichmentDefinition);
        } else {
            replaceEnrichmentDefinition(previousDefinition, enrichmentDefinition);
        }
    }

    public void removeEnrichmentDefinition(CmdbEnrichmentID enrichmentID)
    {
        // Runs only the removal update, with no lookup first, so there is no existence check and
        // no layout or calculation step here.
        executeOperation(new EnrichmentUpdateRemoveEnrichmentDefinitionFromPersistence(enrichmentID));
    }

    public void activateEnrichmentDefinition(CmdbEnrichmentID enrichmentID)
    {
        setActive(enrichmentID, true);
    }

    public void deactivateEnrichmentDefinition(CmdbEnrichmentID enrichmentID)
    {
        setActive(enrichmentID, false);
    }

    private void setActive(CmdbEnrichmentID enrichmentID, boolean isActive)
    {
        EnrichmentDefinition enrichmentDefinition = getEnrichmentDefinition(enrichmentID);
        if (enrichmentDefinition == null) {
            throw new CmdbException("Enrichment definition " + enrichmentID + " doesn't exist");
        }
        // Already in the requested state: returning early avoids a remove-and-add cycle and, for
        // an active definition, a needless recalculation.
        if (enrichmentDefinition.getIsActive() == isActive) {
            return;
        }
        // The mutable form carries the new flag, while enrichmentDefinition stays untouched as the
        // previous definition used for rollback.
        EnrichmentMutableDefinition mutableDefinition = enrichmentDefinition.toEnrichmentMutableDefinition();
        mutableDefinition.setIsActive(isActive);
        replaceEnrichmentDefinition(enrichmentDefinition, mutableDefinition);
    }

    private void replaceEnrichmentDefinition(EnrichmentDefinition previousDefinition, EnrichmentDefinition enrichmentDefinition)
    {
        // Removing first frees the ID before the new definition is stored. The previous ID is the
        // one callers looked up from the new definition's ID, or the same definition's ID in
        // setActive.
        executeOperation(new EnrichmentUpdateRemoveEnrichmentDefinitionFromPersistence(previousDefinition.getEnrichmentId()));
        EnrichmentUpdateAddEnrichmentDefinitionToPersistence addDefinition =
            new EnrichmentUpdateAddEnrichmentDefinitionToPersistence(enrichmentDefinition);
        try {
            executeOperation(addDefinition);
        } catch (RuntimeException e) {
            executeOperation(new EnrichmentUpdateAddEnrichmentDefinitionToPersistence(previousDefinition));
            throw e;
        }
        // Reached only after the addition succeeded; the rollback path never touches the layout
        // and never starts a calculation.
        onDefinitionStored(addDefinition.getEnrichmentDefinition());
    }

    private void onDefinitionStored(EnrichmentDefinition enrichmentDefinition)
    {
        // The layout update is keyed by the original pattern ID, so every definition over the same
        // pattern targets that pattern's layout; the boolean is passed as given.
        executeOperation(new TqlUpdateAddOrUpdatePatternLayout(enrichmentDefinition.getOriginalPatternId(),
                enrichmentDefinition.getPatternLayout(), true));
        // Inactive definitions are stored and laid out but not calculated. The calculation of an
        // active one runs as an asynchronous operation with the ad hoc kind, so this method does
        // not wait for any model change.
        if (enrichmentDefinition.getIsActive()) {
            executeAsynchronousOperation(new EnrichmentCommandCalculator(enrichmentDefinition.getEnrichmentId(),
                    EnrichmentCommandCalculator.TQL_AD_HOC));
        }
    }

    /**
     * @return the stored definition, or null
     */
    private EnrichmentDefinition getEnrichmentDefinition(CmdbEnrichmentID enrichmentID)
    {
        // Unlike the calculator's lookup, this returns null rather than throwing, which lets
        // addOrUpdate choose between add and replace.
        EnrichmentQueryGetEnrichmentDefinition getDefinition = new EnrichmentQueryGetEnrichmentDefinition(enrichmentID);
        executeOperation(getDefinition);
        return getDefinition.getEnrichmentDefinition();
    }
}
