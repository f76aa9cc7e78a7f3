/*
 * Editable link action built on EnrichmentImmutableLinkImpl. The end setters and the whole-param
 * setter only pass to the base. The four param-field setters all take the same three steps:
 * getEnrichmentParam, then toEnrichmentMutableParam, then setEnrichmentParam. Because of that,
 * every rule the base applies to a new param also applies to a single-field change.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Link whose parts can be replaced. A setter of a param field changes a mutable copy of the param
 * and puts the copy in place, so a param shared with other actions is never changed.
 */
class EnrichmentMutableLinkImpl extends EnrichmentImmutableLinkImpl implements EnrichmentMutableLink {

    public EnrichmentMutableLinkImpl(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
        super(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
    }

    public void setEnrichmentParam(EnrichmentParam param) {
        super.setEnrichmentParam(param);
    }

    public void setAction(CmdbConstants.Enrichment.Action action) {
        // Each call starts from the param current at that moment, so setAction followed by
        // setClassName keeps the new action in the param that carries the new class name.
        EnrichmentMutableParam enrichmentParam = getEnrichmentParam().toEnrichmentMutableParam();
        enrichmentParam.setAction(action);
        // Without this step the change would stay on the detached mutable param, and the link
        // would keep its old one.
        setEnrichmentParam(enrichmentParam);
    }

    public void setNodeNumber(PatternElementNumber nodeNumber) {
        EnrichmentMutableParam enrichmentParam = getEnrichmentParam().toEnrichmentMutableParam();
        enrichmentParam.setNodeNumber(nodeNumber);
        setEnrichmentParam(enrichmentParam);
    }

    public void setClassName(String className) {
        EnrichmentMutableParam enrichmentParam = getEnrichmentParam().toEnrichmentMutableParam();
        enrichmentParam.setClassName(className);
        setEnrichmentParam(enrichmentParam);
    }

    /**
     * The list goes into the param as passed; later changes to that list are not guarded here.
     */
    public void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes) {
        EnrichmentMutableParam enrichmentParam = getEnrichmentParam().toEnrichmentMutableParam();
        enrichmentParam.setEnrichmentAttributes(enrichmentAttributes);
        setEnrichmentParam(enrichmentParam);
    }

    public void setNodeNumberEnd1(PatternElementNumber nodeNumberEnd1) {
        super.setNodeNumberEnd1(nodeNumberEnd1);
    }

    public void setNodeNumberEnd2(PatternElementNumber nodeNumberEnd2) {
        super.setNodeNumberEnd2(nodeNumberEnd2);
    }
}
