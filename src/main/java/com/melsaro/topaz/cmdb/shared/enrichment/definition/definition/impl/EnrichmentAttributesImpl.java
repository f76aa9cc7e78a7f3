package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Default implementation of immutable <code>EnrichmentAttributes</code>.
 * <b>Do not use this class directly.</b>
 *
 */
class EnrichmentAttributesImpl extends AbstractMementoList implements EnrichmentAttributes {

    /**
     * Default constructor.
     */
    public EnrichmentAttributesImpl() {
    }

    /**
     * The method returns the String representation of the object
     *
     * @return the String representation of the object
     */
    @Override
    public String toString() {
        // Each element is written with a leading space. An empty list gives "".
        StringBuffer sf = new StringBuffer();

        ReadOnlyIterator iterEnrichmentAttributes = getElementsIterator();
        while (iterEnrichmentAttributes.hasNext()) {
            sf.append(' ' + iterEnrichmentAttributes.next().toString());
        }
        return sf.toString();
    }

    /**
     * Compares this Object against the passed in Object. If both objects contains the same properties
     * for this object, the objects are considered equal
     *
     * @param obj The object to compare to this instance.
     * @return true if the properties of this object are the same
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj instanceof EnrichmentAttributes) == false)
            return false;

        EnrichmentAttributes enrichmentAttributes = (EnrichmentAttributes) obj;

        // Size is checked first so that the two containment loops below also bound the element
        // counts.
        if (enrichmentAttributes.size() != size())
            return false;

        EnrichmentAttribute enrichmentAttribute;
        // Order is ignored. Each side must contain every element of the other, and both sides must
        // have the same size.
        ReadOnlyIterator iterEnrichmentAttributes = getElementsIterator();
        while (iterEnrichmentAttributes.hasNext()) {
            enrichmentAttribute = (EnrichmentAttribute) iterEnrichmentAttributes.next();
            if (enrichmentAttributes.contains(enrichmentAttribute) == false)
                return false;
        }

        // The reverse pass catches elements that exist only in obj. With duplicates, only
        // membership and total size are compared, so [a, a, b] equals [a, b, b].
        iterEnrichmentAttributes = enrichmentAttributes.getElementsIterator(); // get the iterator of the obj
        while (iterEnrichmentAttributes.hasNext()) {
            enrichmentAttribute = (EnrichmentAttribute) iterEnrichmentAttributes.next();
            if (this.contains(enrichmentAttribute) == false)
                return false;
        }

        return true;
    }

    /**
     * Not supported: this class is immutable, so an exception is always thrown.
     *
     * @param object ignored
     */
    public void add(CmdbBeanData object) {
        // The public add always throws. Elements can only enter through theAdd.
        throw new UnsupportedOperationException("The immutable class doesn't support add action");
    }

    /**
     * Not supported: this class is immutable, so an exception is always thrown.
     *
     * @param object ignored
     */
    public boolean remove(CmdbBeanData object) {
        throw new UnsupportedOperationException("The immutable class doesn't support remove action");
    }

    /**
     * This function add an <code>EnrichmentAttribute</code> bean to the <code>EnrichmentAttributesImpl</code> bean.
     * If the added object is not an <code>EnrichmentAttribute</code>, an exception is thrown
     *
     * @param object the bean which we want to add to the collection
     */
    protected void theAdd(CmdbBeanData object) {
        // This is the only path that fills the list. It rejects null and anything that is not an
        // EnrichmentAttribute.
        if (object == null)
            throw new IllegalArgumentException("Attempt to append null to enrichmentAttributes");

        if ((object instanceof EnrichmentAttribute) == false)
            throw new IllegalArgumentException("Attempt to append " + object.getClass() + " to enrichmentAttributes");

        // super.add is called directly because this class's own add override always throws.
        super.add(object);
    }


    /**
     * This function remove an <code>EnrichmentAttribute</code> bean from the <code>EnrichmentAttributesImpl</code> bean.
     *
     * @param object the bean which we want to remove from the collection
     */
     protected boolean theRemove(CmdbBeanData object) {
        if (object == null)
            throw new IllegalArgumentException("Attempt to remove null from enrichmentAttributes");

        if ((object instanceof EnrichmentAttribute) == false)
            throw new IllegalArgumentException("Attempt to remove " + object.getClass() + " from enrichmentAttributes");
        // super.remove is used for the same reason as super.add in theAdd. It returns whatever the
        // base list reports.
        return super.remove(object);
    }


    /**
     * Linear scan by exact, case-sensitive name. A null attributeName returns false, because
     * stored names are never null.
     */
    public boolean containsByName(Object attributeName) {
        EnrichmentAttribute enrichmentAttribute;
        ReadOnlyIterator iterEnrichmentAttributes = getElementsIterator();
        while (iterEnrichmentAttributes.hasNext()) {
            enrichmentAttribute = (EnrichmentAttribute) iterEnrichmentAttributes.next();
            // Safe to dereference, because every stored attribute has a non-null name enforced by
            // its setter.
            if (enrichmentAttribute.getAttributeName().equals(attributeName))
                return true;
        }
        return false;
    }

    public EnrichmentMutableAttributes toEnrichmentMutableAttributes() {
         return EnrichmentAttributeFactory.createEnrichmentMutableAttributesFrom(this);
    }



    
}
