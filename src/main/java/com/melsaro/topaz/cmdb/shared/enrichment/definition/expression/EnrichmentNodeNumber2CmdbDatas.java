package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * List of node number to cmdb data pairs, accessible by node number.
 */
public interface EnrichmentNodeNumber2CmdbDatas extends MementoList {
    /**
     * Removal, lookup and membership all go by node number rather than list position.
     */
    public boolean remove(PatternElementNumber nodeNumber);
    public CmdbData get(PatternElementNumber nodeNumber);
    public boolean contains(PatternElementNumber nodeNumber);
}
