/*
 * Replaces every count held by a QuotaManager with a supplied list of per-customer quota counts.
 * The constructor stores the list and rejects null. Later, quotaUpdateExecute clears all counts in
 * the manager and writes each DataCount's new count under its customer ID and quota name. With
 * debug logging on, it also logs each entry and then the server-wide quotas and counts the manager
 * reports. The list is kept by reference and read only at execution, so its contents at that
 * moment are what gets applied.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.quota.DataCount;
import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuotaUpdateSetNewCounts extends AbstractUpdateQuotaOperation {

    /**********************************************************************
     * private data members
     **********************************************************************/
    private static Log _logger = LogFactory.getEasyLog(QuotaUpdateSetNewCounts.class);

    /**
     * Raw list whose elements must all be DataCount; any other element type fails with a
     * ClassCastException during execution, after the reset has already happened.
     */
    private List _newCounts;

    /**********************************************************************
     * constructors
     **********************************************************************/
    public QuotaUpdateSetNewCounts(List newCounts) {
        super();
        // Validating here makes a null list fail when the operation is built rather than when it
        // runs.
        setNewCounts(newCounts);

    }

    /**********************************************************************
     * public methods
     **********************************************************************/
    public String getOperationName() {
        return "quota update: set new counts";
    }

    /**
     * The reset comes before the loop so that counts for customers or quotas missing from the list
     * do not survive; an empty list leaves the manager fully reset.
     */
    public void quotaUpdateExecute(QuotaManager quotaManager, CmdbResponse response) throws CmdbException {
        List newCounts = getNewCounts();
        Set customerIDs = new HashSet();
        //remove everything in the quota manager
        quotaManager.resetAllCounts();

        //set new customer counts
        for (Iterator itr=newCounts.iterator(); itr.hasNext();) {
            DataCount dataCount = (DataCount)itr.next();
            // Entries are applied in list order, one call per entry, so two entries for the same
            // customer and quota name each reach the manager.
            quotaManager.setCustomerCurrentCount(dataCount.getCustomerID(), dataCount.getQuotaName(), dataCount.getNewCount());
            // The guard skips building the concatenated message when debug is off.
            if (_logger.isDebugEnabled()) {
                _logger.debug("customer id [" + dataCount.getCustomerID() + "] , quota name [" + dataCount.getQuotaName() + "] , new count set to : " + dataCount.getNewCount());
            }
            customerIDs.add(dataCount.getCustomerID());
        }

        //print server quotas and counts information
        if (_logger.isDebugEnabled()) {
            // The server-wide map is fetched only for this logging; the casts below require
            // quota-name String keys and QuotaCount values.
            Map serverQuotasAndCounts = quotaManager.getServerQuotasAndCounts();
            Set serverQuotaNames = serverQuotasAndCounts.keySet();

            for (Iterator itr=serverQuotaNames.iterator(); itr.hasNext();) {
                String quotaName = (String)itr.next();
                QuotaCount quotaCount = (QuotaCount)serverQuotasAndCounts.get(quotaName);
                _logger.debug("server quota [" + quotaName +  "], new count set to : " + quotaCount.getCount());
            }
        }

    }

    /**********************************************************************
     * private methods
     **********************************************************************/
    private void removeNotExistingCustomers(QuotaManager quotaManager, Set existingCusomerIDs) {
        Set existingCustomerIDs = quotaManager.getExistingCustomerIDs();
        Set clonedExistingCustomerIDs = new HashSet(existingCustomerIDs);
        clonedExistingCustomerIDs.removeAll(existingCusomerIDs);
        for (Iterator itr=clonedExistingCustomerIDs.iterator(); itr.hasNext();) {
            CmdbCustomerID customerID = (CmdbCustomerID)itr.next();
            quotaManager.removeCustomerCounts(customerID);
            _logger.error("customer id [" + customerID + "] was not removed from quota manager during customer unloading, it's removed now !!!");
        }
    }

    /**********************************************************************
     * getters and setters
     **********************************************************************/
    private List getNewCounts() {
        return _newCounts;
    }

    /**
     * Only null is rejected; an empty list is accepted and executes as a pure reset.
     */
    private void setNewCounts(List newCounts) {
        if (newCounts == null) {
            throw new IllegalArgumentException("new counts list is null !!!");
        }
        _newCounts = newCounts;
    }


}
