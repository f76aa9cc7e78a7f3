package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

/**
 * Default implementation for inner link compound.
 */
public class PatternLinkCompoundParameterImpl extends PatternElementSubGraphParameterImpl
    implements PatternLinkCompoundParameter
{
    /**
     * After construction both numbers are non-null, and they are never equal to each other.
     */
    protected PatternElementNumber _innerObjectsElementNumber;
    protected PatternElementNumber _innerLinksElementNumber;

    /**
     * Constructor
     * @param name the name of the link compound parameter
     * @param infiniteLoopLength the depth of the compound parameter
     * @param triplets the triplets
     * @param innerObjectsElementNumber the inner objects element number
     * @param innerLinksElementNumber the inner links element number
     * @throws TqlException for null element numbers.
     */
    PatternLinkCompoundParameterImpl(String          name,
                                     int             infiniteLoopLength,
                                     PatternTriplets triplets,
                                     PatternElementNumber innerObjectsElementNumber,
                                     PatternElementNumber innerLinksElementNumber)
    {
        super(name, infiniteLoopLength, triplets);
        // Each setter throws TqlException on null, and a null links number is reported before a
        // null objects number. Both must be set before validateCompoundParameter runs, because it
        // calls equals on them.
        setInnerLinksElementNumber(innerLinksElementNumber);
        setInnerObjectsElementNumber(innerObjectsElementNumber);
        validateCompoundParameter();
    }

    /**
     * From {@link com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter}
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter#getInnerObjectsElementNumber()
     */
    public PatternElementNumber getInnerObjectsElementNumber()
    {
        return _innerObjectsElementNumber;
    }

    /**
     * Sets the inner objects element number
     * @param innerObjectsElementNumber the inner objects element number.
     * @throws TqlException thrown for null inner objects element number.
     */
    protected void setInnerObjectsElementNumber(PatternElementNumber innerObjectsElementNumber)
    {
        if( innerObjectsElementNumber == null )
            throw new TqlException( "innerObjectsElementNumber can't be null" );
        _innerObjectsElementNumber = innerObjectsElementNumber;
    }

    /**
     * Sets the inner links element number
     * @param innerLinksElementNumber the inner links element number
     * @throws TqlException for null inner links element number
     */
    protected void setInnerLinksElementNumber(PatternElementNumber innerLinksElementNumber)
    {
        if( innerLinksElementNumber == null )
            throw new TqlException( "innerLinksElementNumber can't be null" );
        _innerLinksElementNumber = innerLinksElementNumber;
    }

    /**
     * From {@link com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter}
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter#getInnerLinksElementNumber()
     */
    public PatternElementNumber getInnerLinksElementNumber()
    {
        return _innerLinksElementNumber;
    }

    /**
     * Returns <tt>true</tt> if the obj is logically equal. <tt>false</tt> otherwise.
     * @param obj the refernce object with which to compare.
     * @return <tt>true</tt> if the obj is logically equal. <tt>false</tt> otherwise.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (!(obj instanceof PatternLinkCompoundParameterImpl)) {
            return false;
        }

        PatternLinkCompoundParameterImpl that = (PatternLinkCompoundParameterImpl)obj;

        // Because the check uses instanceof, a subclass instance can compare equal. The inner
        // numbers are compared first and the superclass fields last. Neither number can be null
        // here, since the constructor rejects null.
        if (!getInnerLinksElementNumber().equals(that.getInnerLinksElementNumber()) ) {
            return false;
        }
        if (!getInnerObjectsElementNumber().equals(that.getInnerObjectsElementNumber()) ) {
            return false;
        }
        return super.equals(that);
    }
    /**
     * Combines the same three parts that equals compares, so equal objects produce equal hash
     * codes.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + getInnerLinksElementNumber().hashCode();
        result = 37 * result + getInnerObjectsElementNumber().hashCode();
        result = 37 * result + super.hashCode();
        return result;
    }

    /**
     * Rejects identical inner objects and inner links numbers with INVALID_ELEMENT_NUMBER. For
     * example, 4 and 4 fail, while 4 and 5 pass.
     */
    private void validateCompoundParameter()
    {
    	if (this.getInnerLinksElementNumber().equals(this.getInnerObjectsElementNumber()))
    	{
    		throw new TqlValidationException("Inner objects element number must not be equal to the immer links element number", ErrorCode.INVALID_ELEMENT_NUMBER);
    	}
    }
}
