/*
 * Base class for enrichment actions that wraps a single EnrichmentParam and delegates everything
 * to it: action kind, node number, class name, attributes, string form, digest, equality and hash.
 * The param is set through setEnrichmentParam, which rejects null. The no-argument constructor
 * leaves the param null until a subclass sets it. Until then, toString, getDigest and the
 * delegating getters throw NullPointerException.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

abstract class AbstractEnrichmentAction extends AbstractCmdbImmutableBean implements EnrichmentAction {
    private EnrichmentParam _enrichmentParam;

    public AbstractEnrichmentAction() {
    }

    public AbstractEnrichmentAction(EnrichmentParam enrichmentParam) {
        setEnrichmentParam(enrichmentParam);
    }

    public CmdbDigest getDigest(){
        return CmdbDigestFactory.generateDigest(toString());
    }

    public String toString() {
        return getEnrichmentParam().toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only the params are compared. Two actions of different subclasses that hold equal params
        // are therefore equal.
        if (!(obj instanceof AbstractEnrichmentAction)) return false;

        final AbstractEnrichmentAction abstractEnrichmentAction = (AbstractEnrichmentAction) obj;
        return abstractEnrichmentAction.getEnrichmentParam().equals(getEnrichmentParam());
    }


    public int hashCode(){
        // The null check matters only before a subclass has set the param after the no-argument
        // constructor.
        int result = (getEnrichmentParam() != null ? getEnrichmentParam().hashCode() : 0);
        return result;
    }

    /**
     * Protected so subclasses can set the param after using the no-argument constructor. Null is
     * rejected with IllegalArgumentException.
     */
    protected void setEnrichmentParam(EnrichmentParam enrichmentParam) {
        if (enrichmentParam == null)
            throw new IllegalArgumentException("AbstractEnrichmentAction.enrichmentParam can't be null");
        _enrichmentParam = enrichmentParam;
    }

    public EnrichmentParam getEnrichmentParam() {
        return _enrichmentParam;
    }

    public CmdbConstants.Enrichment.Action getAction() {
        return getEnrichmentParam().getAction();
    }

    public PatternElementNumber getNodeNumber() {
        return getEnrichmentParam().getNodeNumber();
    }

    public String getClassName() {
        return getEnrichmentParam().getClassName();
    }

    public EnrichmentImmutableAttributes getEnrichmentAttributes() {
        return getEnrichmentParam().getEnrichmentAttributes();
    }

    /**
     * Linear search by exact, case-sensitive name that returns the first matching attribute. It
     * returns null when there are no attributes or no attribute matches.
     */
    public EnrichmentAttribute getAttributeByName(String name) {
        if (getEnrichmentAttributes() != null) {
            ReadOnlyIterator iterAttributes = getEnrichmentAttributes().getElementsIterator();
            while (iterAttributes.hasNext()) {
                EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                if (enrichmentAttribute.getAttributeName().equals(name))
                    return enrichmentAttribute;
            }

        }
        return null;
    }
}
