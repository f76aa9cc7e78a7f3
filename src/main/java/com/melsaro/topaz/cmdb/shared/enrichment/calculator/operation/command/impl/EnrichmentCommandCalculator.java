package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;

/**
 * @TopazInternal
 *
 * This EnrichmentCommandCalculator is used by EnrichmentCalculator.
 * When the EnrichmentCalculator.calculator works on a persistent or TQL notification data.
 * Enrichment Command supports the following types of calculation:
 * 1. Persistent enrichment calculation
 * 2. TQL Chunk notification enrichment calculation
 * 3. TQL update pattern enrichment calculation
 *
 */
public class EnrichmentCommandCalculator extends AbstractEnrichmentCalculatorCommand {

    /**
     * A null id marks the pattern form of the command. getOperationName and enrichmentExecute
     * branch on this field, not on _tqlNotificationData.
     */
    private CmdbEnrichmentID _enrichmentID;
    private TqlNotificationData _tqlNotificationData;
    /**
     * Holds one of the four TQL_* constants, 0 to 3, as checked by setTqlNotification.
     */
    private int _tqlNotification;

    /**
     * Notification over TQL chunk creation/refresh.
     */
    public static final int TQL_CHUNK_NOTIFICATION = 0;

    /**
     * Notification over TQL master data creation.
     */
    public static final int TQL_CREATE_NOTIFICATION = 1;

    /**
     * Notification over TQL master data update.
     */
    public static final int TQL_UPDATE_NOTIFICATION = 2;

    /**
     * Notification over TQL definition should be handled in ad-hoc mode.
     */
    public static final int TQL_AD_HOC = 3;


    /**
     * Creates command for TQL enrichment calculation.
     *
     * @param enrichmentID Id of an enrichment to run calculation.
     * @param tqlNotification The reason of an enrichment calculation.
     *        Following values are expected: TQL_CHUNK_NOTIFICATION,
     *        TQL_CREATE_NOTIFICATION, TQL_UPDATE_NOTIFICATION, TQL_AD_HOC.
     */
    public EnrichmentCommandCalculator(CmdbEnrichmentID enrichmentID, int tqlNotification) {
        // The id is stored as given. Only the notification value is range checked here.
        setEnrichmentID(enrichmentID);
        setTqlNotification(tqlNotification);
    }

    /**
     * Creates command for TQL enrichment calculation over a pattern.
     *
     * @param tqlNotificationData The pattern for which the enrichment calculation needed.
     * @param tqlNotification The reason of an enrichment calculation.
     *        Following values are expected: TQL_CHUNK_NOTIFICATION,
     *        TQL_CREATE_NOTIFICATION, TQL_UPDATE_NOTIFICATION, TQL_AD_HOC.
     */
    public EnrichmentCommandCalculator(TqlNotificationData tqlNotificationData, int tqlNotification) {
        // Validation runs first, so a bad pattern throws before any field of this command is set.
        setTqlNotificationData(tqlNotificationData);
        setTqlNotification(tqlNotification);

        // An explicit null selects the pattern branch in getOperationName and enrichmentExecute.
        setEnrichmentID(null);
    }

    /**
     * Returns operation name
     *
     * @return operation name
     */
    public String getOperationName() {
        // Same discriminator as enrichmentExecute: a null id means the pattern form was
        // constructed.
        if (getEnrichmentID() == null) {
            return new StringBuffer().append("Enrichment Command: Calculate enrichment{pattern=").
                append(getTqlNotificationData().getPattern()).
                append(", action=").
                append(getTqlNotification()).
                append('}').
                toString();
        }
        else {
            return new StringBuffer().append("Enrichment Command: Calculate enrichment{enrichment ID=").
                append(getEnrichmentID()).
                append('}').
                toString();
        }
    }

    /**
     * Executes calculate enrichment command.
     *
     * @param enrichmentCalculatorManager Enrichment Calculator Manager
     * @param response Response that expects to get the result.
     */
    public void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse response) {
        if (getEnrichmentID() == null) {
            // The pattern form passes the whole notification data and not only the pattern, so the
            // manager also gets its version.
            enrichmentCalculatorManager.calculateEnrichment(getTqlNotificationData(), getTqlNotification());
        }
        else {
            enrichmentCalculatorManager.calculateEnrichment(getEnrichmentID(), getTqlNotification());
        }
    }

    // Helper accessors //
    private CmdbEnrichmentID getEnrichmentID() {
        return _enrichmentID;
    }

    private void setEnrichmentID(CmdbEnrichmentID enrichmentID) {
        _enrichmentID = enrichmentID;
    }

    private TqlNotificationData getTqlNotificationData() {
        return _tqlNotificationData;
    }

    private void setTqlNotificationData(TqlNotificationData tqlNotificationData) {
        if (tqlNotificationData == null) {
            throw new IllegalArgumentException("tqlNotificationData can't be null");
        }
        // Pattern and version are required up front. They are not re-checked when the command runs
        // or names itself.
        if (tqlNotificationData.getPattern() == null) {
            throw new IllegalArgumentException("tqlNotificationData.getPattern can't be null");
        }
        if (tqlNotificationData.getVersion() == null) {
            throw new IllegalArgumentException("tqlNotificationData.getVersion can't be null");
        }
        
        _tqlNotificationData = tqlNotificationData;
    }

    private int getTqlNotification() {
        return _tqlNotification;
    }

    private void setTqlNotification(int tqlNotification) {
        // The check relies on the constants being contiguous from 0 to 3. For example, -1 and 4
        // are both rejected. A new constant above TQL_AD_HOC needs this bound moved.
        if (tqlNotification < TQL_CHUNK_NOTIFICATION || tqlNotification > TQL_AD_HOC) {
            throw new IllegalArgumentException(new StringBuffer().append("tqlNotification ").
                append(tqlNotification).
                append(" is unknown. It should be between ").
                append(TQL_CHUNK_NOTIFICATION).
                append(" to ").
                append(TQL_AD_HOC).
                toString());
        }

        _tqlNotification = tqlNotification;
    }

}
