package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * @TopazInternal
 *
 * This EnrichmentCommandAdHocCalculator is used by EnrichmentCalculator.
 * When the EnrichmentCalculator.calculator work on a adhoc enrichment definition.
 *
 */
public class EnrichmentCommandAdHocCalculator extends AbstractEnrichmentCalculatorCommand {

    /**
     * Set only through setCmdbEnrichmentID, so it is never null once the constructor returns.
     */
    CmdbEnrichmentID _cmdbEnrichmentID;

    /**
     * Constructor. Note: any request must have a CmdbEnrichmentID.
     */
    public EnrichmentCommandAdHocCalculator(CmdbEnrichmentID cmdbEnrichmentID) {
        // A null id throws IllegalArgumentException here, so no command without an id can be
        // created.
        setCmdbEnrichmentID(cmdbEnrichmentID);
    }

    /**
     * Returns operation name
     *
     * @return the operation name.
     */
    public String getOperationName() {
        return new StringBuffer().append("Enrichment Command: Calculate enrichment{CmdbEnrichmentID=").
                append(getCmdbEnrichmentID()).
                append('}').
                toString();
    }

    /**
     * Executes calculate enrichment command.
     *
     * @param enrichmentCalculatorManager Enrichment Calculator Manager
     * @param response Response that expects to get the result.
     */
    public void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse response) {
        // The response is left unfilled; this command only triggers the ad-hoc calculation for the
        // stored id.
        enrichmentCalculatorManager.calculateAdHocEnrichment(getCmdbEnrichmentID());
    }

    // Helper methods //
    private CmdbEnrichmentID getCmdbEnrichmentID() {
        return _cmdbEnrichmentID;
    }

    private void setCmdbEnrichmentID(CmdbEnrichmentID cmdbEnrichmentID) {
        // Rejecting null here is what lets getOperationName and enrichmentExecute use the id
        // without checks.
        if (cmdbEnrichmentID == null) {
            throw new IllegalArgumentException("CmdbEnrichmentID can't be null");
        }

        _cmdbEnrichmentID = cmdbEnrichmentID;
    }

}
