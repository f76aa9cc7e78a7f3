package com.melsaro.topaz.cmdb.server.base.jmx.dal;

/**
 * Interface that will allow customer to disable elements insertion in Coarse Grain mode
 */
public interface CmdbDalJmxServicesMBean {

    /**
     * Set the disable/enable flag for insert/update
     */
    void setDisableCoarseGrainElementsInsert(int customerId, boolean disable);

    /**
     * Check if element insert is disabled
     */
    boolean isDisableCoarseGrainElementsInsert(int customerId);

    /**
     * Run statistics on given customer id
     */
    void runStatistics(int customerId);

    /**
     * This function changes the repository connection from source
     * to target for given customer
     */
    String isolateCustomer(int customerId, String sourceName, String targetName,
            String targetSchema, String targetUser, String targetPswd);
}
