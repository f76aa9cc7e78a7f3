/*
 * Holds a cardinality bound for one link of a pattern: the link's element id plus a low and a top
 * limit, where a top of -1 leaves the count unbounded. The package-level constructor rejects
 * inverted limits. JiBX unmarshalling fills the fields through the private setters without that
 * check, so isValid applies the same rule afterwards. equals and hashCode use the same three
 * fields, and the XML form writes them in a fixed order: link id element, low-limit, top-limit.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbstractSimpleExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class LinkCardinalityImpl extends AbstractSimpleExpression implements LinkCardinality, IUnmarshallable,
        IMarshallable
{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * Only the JiBX factory method uses this; fields stay unset until unmarshalling.
     */
    private LinkCardinalityImpl()
    {
    }

    // A top limit of -1 means no upper limit
    LinkCardinalityImpl(PatternElementNumber linkId, int low, int top) throws TqlException
    {
        // Examples: low 1 and top 3 pass; low 2 and top 1 throw; low 2 and top -1 pass as
        // unbounded.
        if (top < low && top != -1)
        {
            throw new TqlException("Top cardinality can't be less then low!");
        }
        setLinkElementId(linkId);
        setLowLimit(low);
        setTopLimit(top);
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // For link number 4, low 1 and top -1 this gives " (linkId:4 low:1 top:-1) ", with a space
        // at each end.
        buffer.append(" (").append("linkId:").append(getLinkElementId().getNumber()).append(" low:").append(getLowLimit()).append(" top:").append(getTopLimit()).append(") ");
        return buffer.toString();
    }

    public boolean isValid()
    {
        // Same rule as the constructor, for instances filled by unmarshalling.
        return getTopLimit() >= getLowLimit() || getTopLimit() == -1;
    }

    public PatternElementNumber getLinkElementId()
    {
        return _linkElementId;
    }

    /**
     * Accepts any LinkCardinality implementation, not just this class, comparing the link id with
     * equals and both limits by value.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        if (!(o instanceof LinkCardinality))
        {
            return false;
        }
        LinkCardinality other = (LinkCardinality) o;

        if (!(other.getLinkElementId().equals(getLinkElementId())))
        {
            return false;
        }
        if (other.getLowLimit() != getLowLimit())
        {
            return false;
        }
        if (other.getTopLimit() != getTopLimit())
        {
            return false;
        }
        return true;
    }

    public int hashCode()
    {
        // Mixes exactly the fields equals compares, so equal objects get equal hashes.
        int result = 17;

        result = 39 * result + getLinkElementId().hashCode();
        result = 39 * result + getLowLimit();
        result = 39 * result + getTopLimit();
        return result;
    }

    private void setLinkElementId(PatternElementNumber linkElementId)
    {
        _linkElementId = linkElementId;
    }

    public int getLowLimit()
    {
        return _lowLimit;
    }

    private void setLowLimit(int lowLimit)
    {
        _lowLimit = lowLimit;
    }

    public int getTopLimit()
    {
        return _topLimit;
    }

    private void setTopLimit(int topLimit)
    {
        _topLimit = topLimit;
    }

    public static LinkCardinalityImpl JiBX_binding_newinstance_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new LinkCardinalityImpl();
    }

    /**
     * Order matters: the link id element comes first, then the low-limit and top-limit child
     * elements; marshalling writes the same order.
     */
    public final void JiBX_binding_unmarshal_3_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        setLinkElementId((PatternElementNumber) ctx.unmarshalElement());
        setLowLimit(ctx.parseElementInt(null, "low-limit"));
        setTopLimit(ctx.parseElementInt(null, "top-limit"));
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ictx) throws JiBXException
    {
        // Index 31 matches JiBX_getIndex.
        ictx.getUnmarshaller(31).unmarshal(this, ictx);
    }

    public final void JiBX_binding_marshal_3_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ((IMarshallable) getLinkElementId()).marshal(ctx);
        ctx.element(0, "low-limit", Utility.serializeInt(getLowLimit()))
                .element(0, "top-limit", Utility.serializeInt(getTopLimit()));
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ictx) throws JiBXException
    {
        ictx.getMarshaller(31, "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.LinkCardinalityImpl")
                .marshal(this, ictx);
    }

    public int JiBX_getIndex()
    {
        return 31;
    }

    /**
     * Set only by the constructor or by unmarshalling, since the setters are private.
     */
    private PatternElementNumber _linkElementId;

    private int _lowLimit;

    /**
     * -1 means no upper limit.
     */
    private int _topLimit;
}
