/*
 * Editable enrichment param: the copy constructor starts from any existing param, and the four
 * public setters only delegate to EnrichmentImmutableParamImpl.
 * EnrichmentParamFactory.createEnrichmentMutableParamFrom builds instances of it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Param whose fields can be replaced; the setters keep the base checks.
 */
class EnrichmentMutableParamImpl extends EnrichmentImmutableParamImpl implements EnrichmentMutableParam {

    /**
     * There is no field-by-field constructor; a mutable param always starts as a copy of another
     * param.
     */
    public EnrichmentMutableParamImpl(EnrichmentParam enrichmentParam) {
        super(enrichmentParam);
    }

    public void setAction(CmdbConstants.Enrichment.Action action) {
        super.setAction(action);
    }

    public void setNodeNumber(PatternElementNumber nodeNumber) {
        super.setNodeNumber(nodeNumber);
    }

    public void setClassName(String className) {
        super.setClassName(className);
    }

    /**
     * Replaces the whole attribute list at once; there is no per-attribute setter here.
     */
    public void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes) {
        super.setEnrichmentAttributes(enrichmentAttributes);
    }
}
