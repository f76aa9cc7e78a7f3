package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Enrichment definition determines what to do with given Id, what enrichment action should be taken.
 * Enrichment definition element has its own enrichment parameters list which include specific additional parameter for
 * different enrichment actions (add, delete, replace).
 * The implementation should provide ability to store data described in derived interfaces.
 * This interface stores parameters for enrichment. Such parameters includes action to take, class name of the
 * requested element, node number which is used for assigning different actions (new class name, unit,
 * endpoints for relationships), attribute list.
 */
public interface EnrichmentParam {

    /**
     * Property names of the stored parameter fields. Each one matches a getter below: action,
     * class name, node number and attributes.
     */
    public static final String ACTION = "action";

    public static final String CLASS_NAME = "className";

    public static final String NODE_NUMBER = "nodeNumber";

    /**
     * The attributes are read back as an immutable set. Changing them goes through
     * toEnrichmentMutableParam and setEnrichmentAttributes.
     */
    public static final String ATTRIBUTES = "attributes";

    /**
     * Get enrichment action.
     * @return enrichment action
     */
    public CmdbConstants.Enrichment.Action getAction();

    /**
     * Get node number which contains details for changing actions. Ex.: Destination unit, Unit to be removed, etc.
     * @return node number
     */
    public PatternElementNumber getNodeNumber();

    /**
     * Get class name.
     * @return class name
     */
    public String getClassName();

    /**
     * Get EnrichmentAttributes which are set for this enrichment param.
     * @return attributes
     */
    public EnrichmentImmutableAttributes getEnrichmentAttributes();

    /**
     * Get mutable copy of this enrichment param.
     * @return EnrichmentMutableParam which is a copy of this object
     */
    public EnrichmentMutableParam toEnrichmentMutableParam();
}
