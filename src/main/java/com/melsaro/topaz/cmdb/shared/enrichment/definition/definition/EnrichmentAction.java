package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Enrichment action. The base interface for enrichment objects and links.
 * The implementation should provide ability to store all the data needed by derived interfaces.
 */
public interface EnrichmentAction extends CmdbBeanData {

    /**
     * Get enrichment action.
     * @return enrichment action
     */
    CmdbConstants.Enrichment.Action getAction();

    /**
     * Get node number which contains details for changing actions. Ex.: Destination unit, Unit to be removed, etc.
     * @return node number
     */
    PatternElementNumber getNodeNumber();

    /**
     * Get class name.
     * @return class name
     */
    String getClassName();

    /**
     * Get EnrichmentAttributes which are set for this enrichment action.
     * @return attributes
     */
    EnrichmentImmutableAttributes getEnrichmentAttributes();

    /**
     * Looks up a single attribute of this action by name. getEnrichmentAttributes returns the
     * whole set.
     */
    EnrichmentAttribute getAttributeByName(String attrName);

    /**
     * Get EnrichmentParam.
     * @return EnrichmentParam
     */
    EnrichmentParam getEnrichmentParam();
}
