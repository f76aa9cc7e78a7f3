/*
 * Keeps an unnamed list of shallow enrichment definitions on AbstractMementoList, with
 * type-checked add, set and remove that accept only EnrichmentDefinitionShallow. Lookups scan
 * getElementsIterator linearly. containsByName compares names, containsById compares IDs, and get
 * accepts either, returning the first element whose name or ID equals the argument.
 * getEnrichmentIds and getEnrichmentNames project the list, in iteration order, into an ID
 * collection and a string-value collection.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionShallow;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionsShallow;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentIDs;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentDefinitionsShallowImpl extends AbstractMementoList implements EnrichmentDefinitionsShallow {

    /**
     *
     * @return a string representation of this object.
     */
    public String toString() {
        // Lists each element's toString after the prefix; an empty list yields just
        // "enrichmentDefinition: " with its trailing space.
        StringBuffer sf = new StringBuffer();
        ReadOnlyIterator<EnrichmentDefinitionShallow> iterEnrichmentDefinitions = getElementsIterator();
        sf.append("enrichmentDefinition: ");
        while (iterEnrichmentDefinitions.hasNext()) {
            sf.append(" ").append(iterEnrichmentDefinitions.next().toString());
        }
        return sf.toString();

    }

    /**
     * Equality has no name part here: the sizes must match and each list must contain every
     * element of the other. Order does not matter, and the number of times an element occurs is
     * not compared.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof EnrichmentDefinitionsShallow))
            return false;
        EnrichmentDefinitionsShallow enrichmentDefinitions = (EnrichmentDefinitionsShallow) obj;


        if (enrichmentDefinitions.size() != this.size())
            return false;

        ReadOnlyIterator<EnrichmentDefinitionShallow> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinitionShallow enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (!enrichmentDefinitions.contains(enrichmentDefinition))
                return false;
        }

        iterEnrichmentDefinitions = enrichmentDefinitions.getElementsIterator();
        while (iterEnrichmentDefinitions.hasNext()) {
            EnrichmentDefinitionShallow enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (!contains(enrichmentDefinition))
                return false;
        }

        return true;
    }

    public boolean containsByName(String enrichmentName) {
        ReadOnlyIterator<EnrichmentDefinitionShallow> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinitionShallow enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (enrichmentDefinition.getEnrichmentName().equals(enrichmentName))
                return true;
        }
        return false;
    }

    /**
     * Same scan as containsByName, but on getEnrichmentId; the first equal ID returns true, and an
     * empty list gives false.
     */
    public boolean containsById(CmdbEnrichmentID enrichmentId) {
        ReadOnlyIterator<EnrichmentDefinitionShallow> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinitionShallow enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (enrichmentDefinition.getEnrichmentId().equals(enrichmentId))
                return true;
        }
        return false;
    }

    public void add(CmdbBeanData enrichmentDefinition) {
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Attempt to append null to enrichmentDefinitions");
        }
        // Through this method only EnrichmentDefinitionShallow elements enter the list, which is
        // what the typed iterator loops below expect.
        if (!(enrichmentDefinition instanceof EnrichmentDefinitionShallow)) {
            throw new IllegalArgumentException("Attempt to append " + enrichmentDefinition.getClass() + " to enrichmentDefinitions");
        }
        super.add(enrichmentDefinition);
    }

    public void set(CmdbBeanData enrichmentDefinition) {
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Attempt to set null to enrichmentDefinitions");
        }
        if (!(enrichmentDefinition instanceof EnrichmentDefinitionShallow)) {
            throw new IllegalArgumentException("Attempt to set " + enrichmentDefinition.getClass() + " to enrichmentDefinitions");
        }

        // Replacement happens only when indexOf finds a matching element; an unmatched argument is
        // ignored rather than appended.
        int index = super.indexOf(enrichmentDefinition);
        if (index != -1) {
            super.set(index, enrichmentDefinition);
        }
    }

    /**
     * With its CmdbBeanData parameter, this overload is chosen at compile time for bean-typed
     * arguments, while remove(Object) below handles names.
     */
    public boolean remove(CmdbBeanData enrichmentDefinition) {
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Attempt to remove null from enrichmentDefinitions");
        }
        if (!(enrichmentDefinition instanceof EnrichmentDefinitionShallow)) {
            throw new IllegalArgumentException("Attempt to remove " + enrichmentDefinition.getClass() + " from enrichmentDefinitions");
        }

        return super.remove(enrichmentDefinition);
    }

    /**
     * Name and ID are both tested on each element before moving on, so the earliest element in
     * iteration order that matches either one is returned; null when nothing matches.
     */
    public EnrichmentDefinitionShallow get(Object enrichmentNameOrId) {
        ReadOnlyIterator<EnrichmentDefinitionShallow> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinitionShallow enrichmentDefinition = iterEnrichmentDefinitions.next();

            if (enrichmentDefinition.getEnrichmentName().equals(enrichmentNameOrId) ||
                    enrichmentDefinition.getEnrichmentId().equals(enrichmentNameOrId))
                return enrichmentDefinition;
        }

        return null;
    }

    public CmdbEnrichmentIDs getEnrichmentIds(){
        CmdbEnrichmentIDs cmdbEnrichmentIDs = CmdbEnrichmentIDFactory.createObjectIDs();
        ReadOnlyIterator<EnrichmentDefinitionShallow> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinitionShallow enrichmentDefinition = iterEnrichmentDefinitions.next();
            // One ID is added per element, in the list's iteration order.
            cmdbEnrichmentIDs.add(enrichmentDefinition.getEnrichmentId());
        }

        return cmdbEnrichmentIDs;
    }

    public CmdbStringPropertyValues getEnrichmentNames(){
        CmdbStringPropertyValues cmdbStringPropertyValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        ReadOnlyIterator<EnrichmentDefinitionShallow> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinitionShallow enrichmentDefinition = iterEnrichmentDefinitions.next();
            // One name is added per element, in iteration order, in the same way as
            // getEnrichmentIds.
            cmdbStringPropertyValues.add(enrichmentDefinition.getEnrichmentName());
        }

        return cmdbStringPropertyValues;
    }

    /**
     * Matches on name only, unlike get, which also accepts an ID. It removes just the first match
     * and returns at once, so the iterator is not advanced after the list changes.
     */
    public boolean remove(Object enrichmentName) {
        ReadOnlyIterator<EnrichmentDefinitionShallow> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinitionShallow enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (enrichmentDefinition.getEnrichmentName().equals(enrichmentName))
            {
               super.remove(enrichmentDefinition);
               return true;
            }
        }
        return false;
    }
}
