/*
 * Exposes enrichment administration of one customer as MBean methods. Most methods turn the
 * enrichment name into a CmdbEnrichmentID through createEnrichmentID, build one enrichment
 * operation with it and run it with executeOperation for the customer id; queries are read only
 * after they run. The name list and the counts are flattened into newline-separated text.
 * upgradeEnrichment first asks globally for the loaded customers and then upgrades each one.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.enrichment;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmxServices;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateActivateEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateDeactivateEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateRemoveEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandAdHocCalculator;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandRemoveResults;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandUpgrade;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.query.impl.EnrichmentQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.impl.EnrichmentDefinitionXmlBuilderFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryGetLoadedCustomerIDs;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * The administrators' operations on the enrichments of a customer, each enrichment named by its
 * name. Texts hold one entry a line.
 */
public class EnrichmentJmxServices extends AbstractCmdbJmxServices implements EnrichmentJmxServicesMBean
{
    public void activateEnrichment(int customerId, String enrichmentName) throws Exception
    {
        // Activation, deactivation and removal all build their ID with the same createEnrichmentID
        // call on the given name.
        executeOperation(new EnrichmentUpdateActivateEnrichmentDefinition(createEnrichmentID(enrichmentName)), customerId);
    }

    public void deactivateEnrichment(int customerId, String enrichmentName) throws Exception
    {
        executeOperation(new EnrichmentUpdateDeactivateEnrichmentDefinition(createEnrichmentID(enrichmentName)), customerId);
    }

    /**
     * Calculates the enrichment now, active or not.
     */
    public void calculateAdHocEnrichment(int customerId, String enrichmentName) throws Exception
    {
        // The command object is not read after it runs, so nothing comes back to the caller.
        executeOperation(new EnrichmentCommandAdHocCalculator(createEnrichmentID(enrichmentName)), customerId);
    }

    /**
     * An unknown enrichment fails as the calculator fails to calculate one.
     */
    public String exportEnrichment(int customerId, String enrichmentName) throws Exception
    {
        // This query takes the plain name, not an ID built by createEnrichmentID.
        EnrichmentQueryGetEnrichmentDefinition getDefinition = new EnrichmentQueryGetEnrichmentDefinition(enrichmentName);
        executeOperation(getDefinition, customerId);
        EnrichmentDefinition enrichmentDefinition = getDefinition.getEnrichmentDefinition();
        // A null definition is turned into a CmdbException naming the enrichment rather than
        // passed to the XML builder.
        if (enrichmentDefinition == null) {
            throw new CmdbException("Enrichment definition " + enrichmentName + " doesn't exist");
        }
        // A new XML builder is created from the factory on each export.
        return EnrichmentDefinitionXmlBuilderFactory.create().toXml(enrichmentDefinition);
    }

    public String retriveAllEnrichmentNames(int customerId) throws Exception
    {
        EnrichmentQueryGetEnrichmentDefinitions getDefinitions = new EnrichmentQueryGetEnrichmentDefinitions();
        executeOperation(getDefinitions, customerId);
        // A TreeSet sorts the names and keeps one copy of any repeated name; each name is followed
        // by a newline, so no definitions give an empty string.
        TreeSet names = new TreeSet();
        for (ReadOnlyIterator itr = getDefinitions.getEnrichmentDefinitions().getElementsIterator(); itr.hasNext();) {
            names.add(((EnrichmentDefinition) itr.next()).getEnrichmentName());
        }
        StringBuffer text = new StringBuffer();
        for (Iterator itr = names.iterator(); itr.hasNext();) {
            text.append(itr.next()).append('\n');
        }
        return text.toString();
    }

    public void removeEnrichment(int customerId, String enrichmentName) throws Exception
    {
        executeOperation(new EnrichmentUpdateRemoveEnrichmentDefinition(createEnrichmentID(enrichmentName)), customerId);
    }

    /**
     * Removes the objects and links the enrichment creates; the definition stays.
     */
    public void removeEnrichmentResults(int customerId, String enrichmentName) throws Exception
    {
        executeOperation(new EnrichmentCommandRemoveResults(createEnrichmentID(enrichmentName)), customerId);
    }

    /**
     * How many objects and links a calculation of the enrichment now would create, update or
     * remove.
     */
    public int retriveEnrichmentResultCount(int customerId, String enrichmentName) throws Exception
    {
        // The count is the size of the query's result count; each call of getResultCount runs a
        // fresh query.
        return getResultCount(customerId, enrichmentName).getResultCount().size();
    }

    /**
     * "<element number>: <count>" for each action of the enrichment.
     */
    public String retriveEnrichmentResultCountByElementNumbers(int customerId, String enrichmentName) throws Exception
    {
        StringBuffer text = new StringBuffer();
        // One line per result entry in the iterator's order, e.g. "2: 15" for 15 items under
        // element 2.
        for (ReadOnlyIterator itr = getResultCount(customerId, enrichmentName).getResultCount().getResultEntriesIterator(); itr.hasNext();) {
            ResultEntry entry = (ResultEntry) itr.next();
            text.append(entry.getElementNumber()).append(": ").append(entry.size()).append('\n');
        }
        return text.toString();
    }

    /**
     * Upgrades the enrichments of every loaded customer.
     */
    public void upgradeEnrichment() throws Exception
    {
        CmdbCustomerQueryGetLoadedCustomerIDs getCustomerIDs = new CmdbCustomerQueryGetLoadedCustomerIDs();
        // The customer list comes from a global query rather than from one customer's operations.
        executeGlobalOperation(getCustomerIDs);
        for (ReadOnlyIterator itr = getCustomerIDs.getCustomerIDs().getCustomerIdsIterator(); itr.hasNext();) {
            // Customers are upgraded one at a time; an exception from one stops the loop, so the
            // remaining customers are not upgraded in that call.
            upgradeEnrichment((CmdbCustomerID) itr.next());
        }
    }

    public void upgradeEnrichment(CmdbCustomerID customerId) throws Exception
    {
        // This overload takes a CmdbCustomerID instead of an int and logs only after the command
        // returns.
        executeOperation(new EnrichmentCommandUpgrade(), customerId);
        _infoLogger.info("CMDB JMX: the enrichments of customer [" + customerId + "] are upgraded");
    }

    private EnrichmentQueryGetResultCount getResultCount(int customerId, String enrichmentName)
    {
        // Shared by both count methods; it returns the executed query so that callers read its
        // result count.
        EnrichmentQueryGetResultCount getCount = new EnrichmentQueryGetResultCount(createEnrichmentID(enrichmentName));
        executeOperation(getCount, customerId);
        return getCount;
    }

    private CmdbEnrichmentID createEnrichmentID(String enrichmentName)
    {
        // Every name-based enrichment operation here gets its ID from this one factory call.
        return CmdbEnrichmentIDFactory.createObjectID(enrichmentName);
    }
}
