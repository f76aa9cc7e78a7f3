/*
 * Looks up one enrichment definition either by its ID or by its name and carries the result back.
 * A constructor fixes which lookup key is set; enrichmentExecuteQuery runs against the manager and
 * stores the found definition in the response under a fixed key, and updateQueryWithResponse later
 * reads it from that key into a field that getEnrichmentDefinition exposes. The ID takes
 * precedence both when choosing the lookup and when building the operation name.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentQueryGetEnrichmentDefinition extends AbstractEnrichmentDefinitionQuery {

	/**
	 * Response key shared by the execute and update steps; the two steps pair up only through this
	 * string.
	 */
	private static final String KEY_ENRICHMENT_DEFINITION = "enrichment definition";

    private CmdbEnrichmentID _cmdbEnrichmentId;
    private String _enrichmentName;
    /**
     * Stays null until updateQueryWithResponse runs.
     */
    private EnrichmentDefinition _enrichmentDefinition = null;

    /**
     * Exactly one of ID and name is set per instance; the other stays null, which is what the
     * ID-first checks below rely on.
     */
    public EnrichmentQueryGetEnrichmentDefinition(CmdbEnrichmentID cmdbEnrichmentId) {
        setEnrichmentId(cmdbEnrichmentId);
    }

    public EnrichmentQueryGetEnrichmentDefinition(String enrichmentName) {
        setEnrichmentName(enrichmentName);
    }

    public String getOperationName() {
        if ((getEnrichmentId()) != null) {
            return "Enrichment Query: Get enrichment" + "{" + "enrichmentId=" + getEnrichmentId() + "}";
        }
        return "Enrichment Query: Get enrichment" + "{" + "enrichmentName=" + getEnrichmentName() + "}";
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
        EnrichmentDefinition enrichmentDefinition = null;
        if (getEnrichmentId() != null) {
            enrichmentDefinition = enrichmentDefinitionManager.getEnrichmentDefinitionById(getEnrichmentId());
        } else {
            enrichmentDefinition = enrichmentDefinitionManager.getEnrichmentDefinitionByName(getEnrichmentName());
        }
        // Whatever the manager returns, including null, is stored without a check.
        cmdbResponse.addResult(KEY_ENRICHMENT_DEFINITION, enrichmentDefinition);
    }

    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        // The cast assumes the value under the key is an EnrichmentDefinition, as written by
        // enrichmentExecuteQuery.
        EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) cmdbResponse.getResult(KEY_ENRICHMENT_DEFINITION);
        setEnrichmentDefinition(enrichmentDefinition);
    }

    /**
     * @return the enrichment ID
     */
    private CmdbEnrichmentID getEnrichmentId() {
        return _cmdbEnrichmentId;
    }

    /**
     * @param cmdbEnrichmentId the enrichment ID
     */
    private void setEnrichmentId(CmdbEnrichmentID cmdbEnrichmentId) {
        // Null is rejected so that a non-null ID reliably marks an instance built with the ID
        // constructor.
        if (cmdbEnrichmentId == null) {
            throw new IllegalArgumentException("Enrichment id can't be null");
        }
        _cmdbEnrichmentId = cmdbEnrichmentId;
    }

    /**
     * @return the enrichmentName
     */
    private String getEnrichmentName() {
        return _enrichmentName;
    }

    /**
     * @param enrichmentName The enrichmentName to set.
     */
    private void setEnrichmentName(String enrichmentName) {
        if (enrichmentName == null) {
            throw new IllegalArgumentException("Enrichment's name can't be null");
        }
        _enrichmentName = enrichmentName;
    }

    /**
     * @return the enrichmentDefinition
     */
    public EnrichmentDefinition getEnrichmentDefinition() {
        return _enrichmentDefinition;
    }

    /**
     * @param enrichmentDefinition the enrichmentDefinition to set.
     */
    private void setEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {
        _enrichmentDefinition = enrichmentDefinition;
    }

}
