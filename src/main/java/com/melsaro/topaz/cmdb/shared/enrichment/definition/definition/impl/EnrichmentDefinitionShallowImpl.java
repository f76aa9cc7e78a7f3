package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionShallow;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

/**
 * Default implementation immutable <code>EnrichmentDefinitionShallow</code>.
 * <b>Do not use this class directly.</b>
 * The objects of this class are created by the
 * <code>EnrichmentDefinitionShallowFactory</code> factory class.
 *
 */
class EnrichmentDefinitionShallowImpl extends AbstractCmdbImmutableBean implements EnrichmentDefinitionShallow {
    /**
     * Derived from _enrichmentName in setEnrichmentId and never set on its own.
     */
    private CmdbEnrichmentID _cmdbEnrichmentId;
    private String _enrichmentName;
    /**
     * The constructor never sets this field, so it stays null unless setEnrichmentDisplayName is
     * called.
     */
    private String _enrichmentDisplayName;
    private String _description;


    public EnrichmentDefinitionShallowImpl(String enrichmentFullName, String description) {
        // The name must be set before the id, because setEnrichmentId reads getEnrichmentName().
        // Reversing these two calls would derive the id from null.
        setEnrichmentName(enrichmentFullName);
        setEnrichmentId();
        setDescription(description);
    }



    /**
     * The method returns the String representation of the object
     *
     * @return the String representation of the object
     */
    @Override
    public String toString() {
        // This text feeds getDigest, so its labels and field order are part of the digest.
        StringBuffer sf = new StringBuffer();

        sf.append("enrichmentId: ");
        sf.append(getEnrichmentId());
        sf.append(" enrichmentName: ");
        sf.append(getEnrichmentName());
        // The display name is written under the label "data_name". Renaming the label changes
        // every digest.
        sf.append(" data_name: ");
        sf.append(getEnrichmentDisplayName());
        sf.append(" description: ");
        sf.append(getDescription());

        return sf.toString();
    }

    /**
     * Get digest of this object
     */
    public CmdbDigest getDigest() {
        // Covers id, name, display name and description, so changing any of them gives a different
        // digest.
        return CmdbDigestFactory.generateDigest(toString());
    }

    /**
     * Replaces an instance read back from a stream with the factory's shared instance.
     *
     * @return the shared <code>EnrichmentDefinitionShallow</code> instance equal to this one
     * @see java.io.Serializable
     */
    protected Object doReadResolve() {
        return EnrichmentDefinitionShallowFactory.obtainDigest(this);
    }


    /**
     * Compares this Object against the passed in Object. If both objects have the same values,
     *  then the objects are considered equal
     *
     * @param obj The object to compare to this instance.
     * @return true if the entire state of this object are the same
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if ((obj instanceof EnrichmentDefinitionShallow) == false)
            return false;
        EnrichmentDefinitionShallow enrichmentDefinitionShallow = (EnrichmentDefinitionShallow)obj;

        // All four fields are compared. The id is derived from the name, yet it is compared
        // separately in case another implementation differs.
        if (getEnrichmentId() != null) {
            if (getEnrichmentId().equals(enrichmentDefinitionShallow.getEnrichmentId()) == false)
                return false;
        } else if (enrichmentDefinitionShallow.getEnrichmentId() != null)
            return false;

        if (getEnrichmentName() != null) {
            if (getEnrichmentName().equals(enrichmentDefinitionShallow.getEnrichmentName()) == false)
                return false;
        } else if (enrichmentDefinitionShallow.getEnrichmentName() != null)
            return false;

        if (getEnrichmentDisplayName() != null) {
            if (getEnrichmentDisplayName().equals(enrichmentDefinitionShallow.getEnrichmentDisplayName()) == false)
                return false;
        } else if (enrichmentDefinitionShallow.getEnrichmentDisplayName() != null)
            return false;

        if (getDescription() != null) {
            if (getDescription().equals(enrichmentDefinitionShallow.getDescription()) == false)
                return false;
        } else if (enrichmentDefinitionShallow.getDescription() != null)
            return false;

        return true;
    }


    /**
     * Computes a hash code from the id, name, display name and description of this object.
     *
     * @return the hash value
     */
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, each folded in with multiplier 29. For example,
        // hashes 1, 2, 0 and 0 give ((1 * 29 + 2) * 29 + 0) * 29 + 0 = 26071.
        int result = (getEnrichmentId() != null ? getEnrichmentId().hashCode() : 0);
        result = 29 * result + (getEnrichmentName() != null ? getEnrichmentName().hashCode() : 0);
        result = 29 * result + (getEnrichmentDisplayName() != null ? getEnrichmentDisplayName().hashCode() : 0);
        result = 29 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        return result;
    }


    /**
     * The method is responsible for getting the enrichmentId of <code>EnrichmentDefinitionShallow</code> bean.
     *
     * @return the enrichmentId.
     */
    public CmdbEnrichmentID getEnrichmentId() {
        return _cmdbEnrichmentId;
    }

    /**
     * The method is responsible for setting the enrichmentId of <code>EnrichmentDefinitionShallow</code> bean.
     * The enrichmentId is set base on enrichmentName
     */
    private void setEnrichmentId() {
        // The id depends only on the name, so two shallow definitions with the same name get equal
        // ids.
        _cmdbEnrichmentId = CmdbEnrichmentIDFactory.createObjectID(getEnrichmentName());
    }


    /**
     * The method is responsible for getting the enrichmentName of <code>EnrichmentDefinitionShallow</code> bean.
     *
     * @return the enrichmentName.
     */
    public String getEnrichmentName() {
        return _enrichmentName;
    }

    /**
     * The method is responsible for setting the enrichmentName of <code>EnrichmentDefinitionShallow</code> bean.
     *
     * @param enrichmentName The enrichmentName which should be set.
     */
    private void setEnrichmentName(String enrichmentName) {
        // Rejects both null and "". The id created right after this call relies on a non-empty
        // name.
        if ((enrichmentName == null) || (enrichmentName.length() == 0))
            throw new IllegalArgumentException("Enrichment's name can't be null neither empty");
        _enrichmentName = enrichmentName;
    }

    /**
     * The method is responsible for getting the enrichmentDisplayName of <code>EnrichmentDefinitionShallow</code> bean.
     *
     * @return the enrichmentDisplayName.
     */
    public String getEnrichmentDisplayName() {
        return _enrichmentDisplayName;
    }


    /**
     * The method is responsible for setting the enrichmentDisplayName of <code>EnrichmentDefinitionShallow</code> class.
     *
     * @param enrichmentDisplayName The enrichmentDisplayName which should be set.
     */
    protected void setEnrichmentDisplayName(String enrichmentDisplayName) {
         // Accepts null. No validation is done, and the id and name are left unchanged.
         _enrichmentDisplayName = enrichmentDisplayName;
    }

    /**
     * The method is responsible for getting the description of the <code>EnrichmentDefinitionShallow</code> class.
     *
     * @return the description of the enrichment.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * The method is responsible for setting the description of <code>EnrichmentDefinitionShallow</code> class.
     *
     * @param description The description which should be set.
     */
    protected void setDescription(String description) {
        // Accepts null, which toString writes as "null".
        _description = description;
    }

}
