/*
 * Declares the link kind of enrichment action. Besides its own node number, the action names the
 * pattern node numbers of the two ends it joins, kept in a fixed first and second order.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Enrichment action on a link: besides the action's own node number, the node numbers of the
 * link's two ends.
 */
public interface EnrichmentLink extends EnrichmentAction {

    /**
     * Object type of the link in its CMDB graph form; also the key of its memento.
     */
    public static final String ENRICHMENT_LINK = "EnrichmentLinkImpl";

    PatternElementNumber getNodeNumberEnd1();

    PatternElementNumber getNodeNumberEnd2();
}
