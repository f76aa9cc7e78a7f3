/*
 * Fetches the result count of one enrichment through the calculator manager and stores it both on
 * this query and in the response. The query holds either just an id, in which case the definition
 * is looked up on first execution by running a nested definition query through the same manager,
 * or an ad hoc definition given up front, whose own id is kept. Executing fills in the count,
 * while updateQueryWithResponse reads it back out of a response under the same key.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentResultCount;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * @TopazInternal
 *
 * This EnrichmentQueryGetResultCount is used by EnrichmentCalculatorManager.
 * It returns the result count of an enrichment.
 * If no enrichment definition was given, it is retrieved by the enrichment id.
 */
public class EnrichmentQueryGetResultCount extends AbstractEnrichmentCalculatorQuery {

    /**
     * Never null: both constructors set it, and names and request messages always print it.
     */
    private CmdbEnrichmentID _enrichmentId;
    /**
     * Null after the id-only constructor until the first execution; once fetched it stays cached,
     * so a later execution skips the lookup.
     */
    private EnrichmentDefinition _enrichmentDefinition;
    private EnrichmentResultCount _resultCount;
    /**
     * The single key shared by saveResult when writing the count and updateQueryWithResponse when
     * reading it back.
     */
    private static final String KEY_RESULT_MAP = "result count";

    /**
     * Creates a new <code>EnrichmentQueryGetResultCount</code> object.
     *
     * @param enrichmentId is the id of enrichment to calculate
     */
    public EnrichmentQueryGetResultCount(CmdbEnrichmentID enrichmentId) {
        setEnrichmentId(enrichmentId);
        // Null marks that the definition must be fetched by id when the query executes.
        setEnrichmentDefinition(null);
    }

    /**
     * Creates a new <code>EnrichmentQueryGetResultCount</code> object.
     *
     * @param enrichmentDefinition which used as ad hoc query
     */
    public EnrichmentQueryGetResultCount(EnrichmentDefinition enrichmentDefinition) {
        // A null definition fails here with a NullPointerException, and a definition whose id is
        // null fails in setEnrichmentId.
        setEnrichmentId(enrichmentDefinition.getEnrichmentId());
        setEnrichmentDefinition(enrichmentDefinition);
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        // A value of another type under the key throws ClassCastException, and a null value throws
        // IllegalArgumentException in setResultCount.
        EnrichmentResultCount resultCount = (EnrichmentResultCount)response.getResult(KEY_RESULT_MAP);
        setResultCount(resultCount);
    }

    /**
     * Returns operation name
     *
     * @return the operation name.
     */
    public String getOperationName() {
        return new StringBuffer().append("Enrichment Query: Get Result Count. Enrichment [").
                append(getEnrichmentId()).
                append("]").
                toString();
    }

    /**
     * Executed the query operation
     *
     * @param enrichmentDefinitionManager Enrichment Calculator Manager
     * @param response to fill in the result
     */
    public void enrichmentExecuteQuery(EnrichmentCalculatorManager enrichmentDefinitionManager, CmdbResponse response) {

        if (getEnrichmentDefinition() == null) {
            setEnrichmentDefinition(retrieveEnrichmentDefinition(enrichmentDefinitionManager));
        }

        // The manager is given the definition, never the bare id, which is why the lookup above
        // must run first.
        EnrichmentResultCount resultCount = enrichmentDefinitionManager.getResultCount(getEnrichmentDefinition());
        saveResult(resultCount, response);
    }

    /**
     * Takes any SubsystemManager, so the calculator manager passed from enrichmentExecuteQuery has
     * to be one.
     */
    protected EnrichmentDefinition retrieveEnrichmentDefinition(SubsystemManager manager) {
        EnrichmentQueryGetEnrichmentDefinition enrichmentQueryGetEnrichmentDefinition =
                new EnrichmentQueryGetEnrichmentDefinition(getEnrichmentId());
        // The fetched definition is read from the nested query object right after this call, not
        // from a response.
        manager.executeOperation(enrichmentQueryGetEnrichmentDefinition);

        return enrichmentQueryGetEnrichmentDefinition.getEnrichmentDefinition();
    }

    /**
     * The field is set before the response is touched, so a null count throws before anything is
     * added to the response.
     */
    private void saveResult(EnrichmentResultCount resultCount, CmdbResponse response) {
        setResultCount(resultCount);
        response.addResult(KEY_RESULT_MAP, resultCount);
    }

    /**
     * Shows the id even when an ad hoc definition is held.
     */
    protected String getShortRequestMessage() {
        return new StringBuffer().
                append("Enrichment Name = ").
                append(getEnrichmentId()).
                toString();
    }

    /**
     * Needs a stored count; before execution or updateQueryWithResponse the field is still null.
     */
    protected String getShortResponseMessage() {
        return getResultCount().toString();
    }

    protected String getDetailedRequestMessage() {
        // For an id-only query this is null before execution, so the id is shown; after execution
        // the fetched definition is shown.
        if (getEnrichmentDefinition() != null) {
            return new StringBuffer().
                    append("Enrichment = ").
                    append(getEnrichmentDefinition()).
                    toString();
        }

        // otherwise, display enrichment name
        return new StringBuffer().
                append("Enrichment Name = ").
                append(getEnrichmentId()).
                toString();
    }

    protected String getDetailedResponseMessage() {
        return getShortResponseMessage();
    }

    // helpers //
    /**
     * Returns the result from the server
     * @return the result count.
     */
    public EnrichmentResultCount getResultCount() {
        return _resultCount;
    }

    /**
     * Rejecting null means that once a count is stored, it is never null.
     */
    private void setResultCount(EnrichmentResultCount resultCount) {
        if (resultCount == null) {
            throw new IllegalArgumentException("resultCount is null");
        }

        _resultCount = resultCount;
    }

    private EnrichmentDefinition getEnrichmentDefinition() {
        return _enrichmentDefinition;
    }

    private void setEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {
        _enrichmentDefinition = enrichmentDefinition;
    }

    private CmdbEnrichmentID getEnrichmentId() {
        return _enrichmentId;
    }

    private void setEnrichmentId(CmdbEnrichmentID enrichmentId) {
        if (enrichmentId == null) {
            throw new IllegalArgumentException("enrichmentId is null");
        }

        _enrichmentId = enrichmentId;
    }

}
