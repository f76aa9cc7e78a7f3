package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentAggregateExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentComplexOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentSimpleOperandFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

/**
 * Default implementation of immutable <code>EnrichmentAttribute</code>.
 * <b>Do not use this class directly.</b>
 *
 */
class EnrichmentAttributeImpl extends AbstractCmdbImmutableBean implements EnrichmentAttribute {
    /**
     * Never null or empty once constructed, because the setter rejects both.
     */
    private String _attribteName;
    private EnrichmentExpression _enrichmentExpression;

    /**
     * Both values go through the setters, so a null or empty name, or a null expression, throws
     * IllegalArgumentException here.
     */
    public EnrichmentAttributeImpl(String attribteName, EnrichmentExpression enrichmentExpression) {
        setAttributeName(attribteName);
        setEnrichmentExpression(enrichmentExpression);
    }

    /**
     * Copy constructor. The name is taken as is, but the expression is rebuilt through the factory
     * that matches its kind.
     */
    public EnrichmentAttributeImpl(EnrichmentAttribute enrichmentAttribute) {
        setAttributeName(enrichmentAttribute.getAttributeName());
        EnrichmentExpression enrichmentExpressionOrig = enrichmentAttribute.getEnrichmentExpression();
        // If the source expression is none of the three handled kinds, this stays null and the
        // setter call below throws IllegalArgumentException.
        EnrichmentExpression enrichmentExpressionNew = null;
        if (enrichmentExpressionOrig instanceof EnrichmentSimpleOperand) {
            enrichmentExpressionNew = EnrichmentSimpleOperandFactory.createFrom((EnrichmentSimpleOperand) enrichmentExpressionOrig);
        }
        else if (enrichmentExpressionOrig instanceof EnrichmentComplexOperand) {
            enrichmentExpressionNew = EnrichmentComplexOperandFactory.createFrom((EnrichmentComplexOperand) enrichmentExpressionOrig);
        }
        else if (enrichmentExpressionOrig instanceof EnrichmentAggregateExpression) {
            enrichmentExpressionNew = EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpressionFrom((EnrichmentAggregateExpression) enrichmentExpressionOrig);
        }
        // Runs after the type checks so that the null check in the setter also covers an
        // unrecognised expression kind.
        setEnrichmentExpression(enrichmentExpressionNew);
    }


    /**
     * The method returns the String representation of the object
     *
     * @return the String representation of the object
     */
    @Override
    public String toString() {
        StringBuffer sf = new StringBuffer();

        // This text is also the input to getDigest, so any change to the labels or their order
        // changes every attribute digest.
        sf.append("attribute: ");
        sf.append("attributeName: ");
        sf.append(getAttributeName());
        sf.append(" expression: ");
        sf.append(getEnrichmentExpression());
        return sf.toString();
    }

    /**
     * The digest is computed from toString(), so two attributes with the same name and the same
     * expression text get the same digest.
     */
    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(toString());
    }

    /**
     * Delegates to EnrichmentAttributeFactory.obtainDigest, and whatever object it returns stands
     * in for this one.
     */
    protected Object doReadResolve() {
        return EnrichmentAttributeFactory.obtainDigest(this);
    }


    /**
     * Compares this Object against the passed in Object. If both objects have the same property then the objects
     * are considered equal
     *
     * @param obj The object to compare to this instance.
     * @return true if the property of this object are the same
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any EnrichmentAttribute implementation, not only this class, so equality depends
        // only on name and expression.
        if ((obj instanceof EnrichmentAttribute) == false)
            return false;
        EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) obj;

        // The null branches are kept even though the setters never allow null here, because the
        // other object may be a different implementation.
        if (getAttributeName() != null) {
            if (getAttributeName().equals(enrichmentAttribute.getAttributeName()) == false)
                return false;
        }
        else if (enrichmentAttribute.getAttributeName() != null)
            return false;

        if (getEnrichmentExpression() != null) {
            if ((getEnrichmentExpression().equals(enrichmentAttribute.getEnrichmentExpression())) == false)
                return false;
        }
        else if (enrichmentAttribute.getEnrichmentExpression() != null)
            return false;

        return true;
    }

    /**
     * Computes a hash code from the attribute name and the enrichment expression.
     *
     * @return the hash value
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal attributes hash alike. For example, name
        // hash 3 and expression hash 5 give 29 * 3 + 5 = 92.
        int result = (getAttributeName() != null ? getAttributeName().hashCode() : 0);
        result = 29 * result + (getEnrichmentExpression() != null ? getEnrichmentExpression().hashCode() : 0);
        return result;
    }

    /**
     * The method is responsible for getting the attribute name of <code>EnrichmentAttribute</code> class.
     *
     * @return the attribute name.
     */
    public String getAttributeName() {
        return _attribteName;
    }


    /**
     * The method is responsible for setting the attribteName of <code>EnrichmentAttribute</code> class.
     *
     * @param attribteName The attribute name which should be set.
     */
    protected void setAttributeName(String attribteName) {
        // Rejects both null and "". Callers such as containsByName rely on the name being
        // non-null.
        if ((attribteName == null) || (attribteName.length() == 0))
            throw new IllegalArgumentException("EnrichmentAttributeImpl.attribteName can't be null neither empty");
        _attribteName = attribteName;
    }



    /**
     * The method is responsible for getting the enrichmentExpression of <code>EnrichmentAttribute</code> class.
     *
     * @return the enrichmentExpression.
     */
    public EnrichmentExpression getEnrichmentExpression() {
        return _enrichmentExpression;
    }

    /**
     * The method is responsible for setting the enrichmentExpression of <code>EnrichmentAttribute</code> class.
     *
     * @param enrichmentExpression The enrichmentExpression which should be set.
     */
    protected void setEnrichmentExpression(EnrichmentExpression enrichmentExpression) {
        // A null expression is rejected, so getEnrichmentExpression never returns null for this
        // class.
        if (enrichmentExpression == null)
            throw new IllegalArgumentException("EnrichmentAttributeImpl.enrichmentExpression can't be null");

        _enrichmentExpression = enrichmentExpression;
    }


    public EnrichmentMutableAttribute toEnrichmentMutableAttribute() {
        return EnrichmentAttributeFactory.createEnrichmentMutableAttributeFrom(this);
    }


}
