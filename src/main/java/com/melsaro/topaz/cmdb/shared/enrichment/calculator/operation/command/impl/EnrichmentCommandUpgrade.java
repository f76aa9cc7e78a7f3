/*
 * Runs the enrichment upgrade on demand as a calculator command. It holds no state of its own, so
 * every instance behaves alike.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.upgrade.impl.u60t61.EnrichmentUpgrader;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Runs the upgrade of the customer's enrichments (what the upgrader does after the start up of
 * the enrichment calculator), whatever versions the database records.
 */
public class EnrichmentCommandUpgrade extends AbstractEnrichmentCalculatorCommand {

    public String getOperationName() {
        return "Enrichment Command: Upgrade enrichments";
    }

    public void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse response) {
        // Each run builds a fresh EnrichmentUpgrader around the current manager and calls only its
        // postStartup step.
        new EnrichmentUpgrader(enrichmentCalculatorManager).postStartup();
    }
}
