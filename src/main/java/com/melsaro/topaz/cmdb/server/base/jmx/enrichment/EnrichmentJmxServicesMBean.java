/*
 * Declares the management operations a JMX client can call on enrichments, each addressed by an
 * int customer id and an enrichment name, with every operation able to throw a checked Exception.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.enrichment;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public interface EnrichmentJmxServicesMBean {

    void activateEnrichment(int customerId, String enrichmentName)
            throws Exception;

    void deactivateEnrichment(int customerId, String enrichmentName)
            throws Exception;

    void calculateAdHocEnrichment(int customerId, String enrichmentName)
            throws Exception;

    String exportEnrichment(int customerId, String enrichmentName)
            throws Exception;

    String retriveAllEnrichmentNames(int customerId) throws Exception;

    void removeEnrichment(int customerId, String enrichmentName)
            throws Exception;

    void removeEnrichmentResults(int customerId, String enrichmentName)
            throws Exception;

    int retriveEnrichmentResultCount(int customerId, String enrichmentName)
            throws Exception;

    /**
     * Unlike the count operation above, this one returns its result as a String rather than an
     * int.
     */
    String retriveEnrichmentResultCountByElementNumbers(int customerId,
            String enrichmentName) throws Exception;

    void upgradeEnrichment() throws Exception;

    /**
     * This is the only operation that takes a CmdbCustomerID object instead of an int id.
     */
    void upgradeEnrichment(CmdbCustomerID customerId) throws Exception;
}
