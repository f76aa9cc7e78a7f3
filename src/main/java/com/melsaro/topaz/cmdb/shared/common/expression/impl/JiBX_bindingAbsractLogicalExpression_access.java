/*
 * Maps a parenthesised sub-expression to and from a wrapper element. The access class reads and
 * writes only the wrapper tags, and AbsractLogicalExpression's binding methods handle the children
 * between them. Each child goes through its own binding, so a nested sub-expression comes back to
 * this class.
 */
package com.melsaro.topaz.cmdb.shared.common.expression.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a sub-expression (AbsractLogicalExpression) as a
 * "sub-property-complex-expression" element holding its elements.
 */
public class JiBX_bindingAbsractLogicalExpression_access implements IUnmarshaller, IMarshaller
{

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "sub-property-complex-expression");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        if (obj == null)
        {
            // With no object given, a plain AbsractLogicalExpression is made, never a subclass, so
            // every sub-expression read from XML has exactly that type.
            obj = ((Object) (AbsractLogicalExpression.JiBX_binding_newinstance_3_0((UnmarshallingContext) ictx)));
        }
        AbsractLogicalExpression obj1 = (AbsractLogicalExpression) obj;
        ((UnmarshallingContext) ictx).parsePastStartTag(null, "sub-property-complex-expression");
        obj1.JiBX_binding_unmarshal_3_0((UnmarshallingContext) ictx);
        ((UnmarshallingContext) ictx).parsePastEndTag(null, "sub-property-complex-expression");
        return obj1;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        AbsractLogicalExpression obj1 = (AbsractLogicalExpression) obj;
        MarshallingContext ctx = ((MarshallingContext) ictx)
                .startTag(0, "sub-property-complex-expression");
        // The children are written through the original context between startTag and endTag; the
        // context startTag returned is used only to close the tag.
        obj1.JiBX_binding_marshal_3_0((MarshallingContext) ictx);
        ctx.endTag(0, "sub-property-complex-expression");
    }

    public final boolean isExtension(int index)
    {
        return false;
    }
}
