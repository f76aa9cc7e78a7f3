/*
 * Value object for an enrichment ID whose whole identity is its name. The string form, the digest,
 * equality and the hash all come from that one field. Equality and the hash both accept a null
 * name as a legal value.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

class CmdbEnrichmentIDImpl extends CmdbBean implements CmdbEnrichmentID
{
    private String _enrichmentName;
    public CmdbEnrichmentIDImpl(String enrichmentName)
    {
        _enrichmentName = enrichmentName;
    }

    /**
     * The digest is computed from toString(), which returns the raw name. IDs with equal names
     * therefore feed the same text to the digest generator.
     */
    public CmdbDigest getDigest()
    {
        return CmdbDigestFactory.generateDigest(toString());
    }

    public String getEnrichmentName()
    {
        return _enrichmentName;
    }

    /**
     * Returns the bare name, which may be null. getDigest relies on this exact text, so any change
     * to the format changes every digest.
     */
    public String toString()
    {
        return _enrichmentName;
    }

    public boolean equals(Object obj)
    {
        if(this == obj) return true;
        // An object must be a CmdbEnrichmentIDImpl or a subclass of it. Any other CmdbEnrichmentID
        // implementation is unequal, even when it holds the same name.
        if(!(obj instanceof CmdbEnrichmentIDImpl)) return false;
        CmdbEnrichmentIDImpl cmdbEnrichmentID = (CmdbEnrichmentIDImpl) obj;
        if(getEnrichmentName() != null)
        {
            if(!getEnrichmentName().equals(cmdbEnrichmentID.getEnrichmentName())) return false;
        }
        else if(cmdbEnrichmentID.getEnrichmentName() != null) return false;
        return true;
    }


    public int hashCode()
    {
        // A null name hashes to 0, which matches equals treating two null names as equal.
        int result = (getEnrichmentName() != null ? getEnrichmentName().hashCode() : 0);
        return result;
    }
}
