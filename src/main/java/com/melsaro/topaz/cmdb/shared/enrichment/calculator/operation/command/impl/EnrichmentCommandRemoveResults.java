/*
 * Holds the ID of one enrichment and, when executed, asks the enrichment calculator manager to
 * remove that enrichment's results. The constructor checks the ID, so a command can never be built
 * without one, and execute never passes null.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Removes the objects and links an enrichment creates.
 */
public class EnrichmentCommandRemoveResults extends AbstractEnrichmentCalculatorCommand {

    private CmdbEnrichmentID _cmdbEnrichmentID;

    public EnrichmentCommandRemoveResults(CmdbEnrichmentID cmdbEnrichmentID) {
        setCmdbEnrichmentID(cmdbEnrichmentID);
    }

    public String getOperationName() {
        // Embeds the ID's toString between the braces, so a logged operation shows which
        // enrichment's results were removed.
        return new StringBuffer().append("Enrichment Command: Remove enrichment results{CmdbEnrichmentID=").
                append(getCmdbEnrichmentID()).
                append('}').
                toString();
    }

    public void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse response) {
        // The whole removal happens in the manager; this command only names the enrichment.
        enrichmentCalculatorManager.removeEnrichmentResults(getCmdbEnrichmentID());
    }

    private CmdbEnrichmentID getCmdbEnrichmentID() {
        return _cmdbEnrichmentID;
    }

    private void setCmdbEnrichmentID(CmdbEnrichmentID cmdbEnrichmentID) {
        if (cmdbEnrichmentID == null) {
            throw new IllegalArgumentException("CmdbEnrichmentID can't be null");
        }
        _cmdbEnrichmentID = cmdbEnrichmentID;
    }
}
