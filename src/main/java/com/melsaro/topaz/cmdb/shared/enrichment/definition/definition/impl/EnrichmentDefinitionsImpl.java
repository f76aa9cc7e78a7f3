/*
 * Holds a named collection of enrichment definitions on top of AbstractMementoList, adding type
 * checks on writes and lookups by enrichment name. The collection name is checked once, in the
 * constructor, through a private setter, so it is non-null and non-empty for the object's life.
 * add, set and remove accept only EnrichmentDefinition instances and leave storage to the
 * inherited list. get, containsByName and remove-by-name scan getElementsIterator linearly,
 * comparing each element's getEnrichmentName with the argument.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentDefinitionsImpl extends AbstractMementoList implements EnrichmentDefinitions {

    /**
     * Written only by setEnrichmentsName from the constructor; there is no public setter, so the
     * name cannot change after construction.
     */
    private String _enrichmentsName;

    public EnrichmentDefinitionsImpl(String enrichmentsName) {
        setEnrichmentsName(enrichmentsName);
    }

    /**
     *
     * @return a string representation of this object.
     */
    public String toString() {
        // Writes the name, then each element's toString in iteration order; for example, name "n"
        // with elements printing "a" and "b" gives "enrichmentsName: n enrichmentDefinition:  a
        // b", with two spaces after the colon because each element is prefixed by a space.
        StringBuffer sf = new StringBuffer();
        sf.append("enrichmentsName: ").append(getEnrichmentsName());
        ReadOnlyIterator<EnrichmentDefinition> iterEnrichmentDefinitions = getElementsIterator();
        sf.append(" enrichmentDefinition: ");
        while (iterEnrichmentDefinitions.hasNext()) {
            sf.append(" ").append(iterEnrichmentDefinitions.next().toString());
        }
        return sf.toString();

    }

    /**
     * Two collections are equal when their names match and each contains every element of the
     * other, checked in both directions, so order is ignored. Only sizes and membership are
     * compared, not how often each element occurs: [a, a, b] and [a, b, b] have equal sizes and
     * contain each other's elements, so they compare equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof EnrichmentDefinitions))
            return false;
        EnrichmentDefinitions enrichmentDefinitions = (EnrichmentDefinitions) obj;

        if (getEnrichmentsName() != null) {
            if (!getEnrichmentsName().equals(enrichmentDefinitions.getEnrichmentsName()))
                return false;
        } else if (enrichmentDefinitions.getEnrichmentsName() != null)
            return false;

        // Comparing sizes first lets lists of different lengths fail before the two containment
        // passes below.
        if (enrichmentDefinitions.size() != this.size())
            return false;

        ReadOnlyIterator<EnrichmentDefinition> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (!enrichmentDefinitions.contains(enrichmentDefinition))
                return false;
        }

        iterEnrichmentDefinitions = enrichmentDefinitions.getElementsIterator();
        while (iterEnrichmentDefinitions.hasNext()) {
            EnrichmentDefinition enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (!contains(enrichmentDefinition))
                return false;
        }

        return true;
    }

    /**
     * Linear scan that returns true at the first element whose getEnrichmentName equals the
     * argument; an empty list gives false.
     */
    public boolean containsByName(Object enrichmentName) {
        ReadOnlyIterator<EnrichmentDefinition> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (enrichmentDefinition.getEnrichmentName().equals(enrichmentName))
                return true;
        }
        return false;
    }

    public void add(CmdbBeanData enrichmentDefinition) {
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Attempt to append null to enrichmentDefinitions");
        }
        if (!(enrichmentDefinition instanceof EnrichmentDefinition)) {
            throw new IllegalArgumentException("Attempt to append " + enrichmentDefinition.getClass() + " to enrichmentDefinitions");
        }
        super.add(enrichmentDefinition);
    }

    public void set(CmdbBeanData enrichmentDefinition) {
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Attempt to set null to enrichmentDefinitions");
        }
        if (!(enrichmentDefinition instanceof EnrichmentDefinition)) {
            throw new IllegalArgumentException("Attempt to set " + enrichmentDefinition.getClass() + " to enrichmentDefinitions");
        }

        // The element that indexOf matches is replaced by the given one; if nothing matches, the
        // call does nothing and reports nothing.
        int index = super.indexOf(enrichmentDefinition);
        if (index != -1) {
            super.set(index, enrichmentDefinition);
        }
    }

    public boolean remove(CmdbBeanData enrichmentDefinition) {
        if (enrichmentDefinition == null) {
            throw new IllegalArgumentException("Attempt to remove null from enrichmentDefinitions");
        }
        if (!(enrichmentDefinition instanceof EnrichmentDefinition)) {
            throw new IllegalArgumentException("Attempt to remove " + enrichmentDefinition.getClass() + " from enrichmentDefinitions");
        }

        return super.remove(enrichmentDefinition);
    }

    /**
     * Returns the first element in iteration order whose name equals the argument, or null when
     * none does.
     */
    public EnrichmentDefinition get(Object enrichmentName) {
        ReadOnlyIterator<EnrichmentDefinition> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = iterEnrichmentDefinitions.next();

            if (enrichmentDefinition.getEnrichmentName().equals(enrichmentName))
                return enrichmentDefinition;
        }

        return null;
    }

    /**
     * Java picks this overload when the argument's static type is not CmdbBeanData, such as a
     * String name; only the first element with that name is removed.
     */
    public boolean remove(Object enrichmentName) {
        ReadOnlyIterator<EnrichmentDefinition> iterEnrichmentDefinitions = getElementsIterator();
        for (; iterEnrichmentDefinitions.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = iterEnrichmentDefinitions.next();
            if (enrichmentDefinition.getEnrichmentName().equals(enrichmentName))
            {
               // Returning right after the removal means the iterator is never advanced over the
               // list it has just changed.
               super.remove(enrichmentDefinition);
               return true;
            }
        }
        return false;
    }

    public String getEnrichmentsName() {
        return _enrichmentsName;
    }

    /**
     * Rejects null and the empty string with IllegalArgumentException, which makes the constructor
     * throw.
     */
    private void setEnrichmentsName(String enrichmentsName) {
        if ((enrichmentsName == null) || (enrichmentsName.length() == 0))
            throw new IllegalArgumentException("Enrichments\' name can\'t be null neither empty");
        _enrichmentsName = enrichmentsName;
    }
}
