/*
 * Reads and writes LinkCardinalityImpl as a "cardinality-simple-expression" XML element with no
 * namespace, for the JiBX runtime. unmarshal makes an instance when given null, moves past the
 * start tag, lets the object read its link id and limits, then moves past the end tag. marshal
 * writes the opening tag, has the object write its children, and closes the tag.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingLinkCardinalityImpl_access implements IUnmarshaller, IMarshaller
{

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // True when the parser sits at a cardinality-simple-expression start tag.
        return ctx.isAt(null, "cardinality-simple-expression");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        if (obj == null)
        {
            // Without a target object, the private constructor is reached through the class's
            // static factory method.
            obj = ((Object) (LinkCardinalityImpl.JiBX_binding_newinstance_3_0((UnmarshallingContext) ictx)));
        }
        LinkCardinalityImpl obj1 = (LinkCardinalityImpl) obj;
        ((UnmarshallingContext) ictx).parsePastStartTag(null, "cardinality-simple-expression");
        obj1.JiBX_binding_unmarshal_3_0((UnmarshallingContext) ictx);
        ((UnmarshallingContext) ictx).parsePastEndTag(null, "cardinality-simple-expression");
        return obj1;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        LinkCardinalityImpl obj1 = (LinkCardinalityImpl) obj;
        MarshallingContext ctx = ((MarshallingContext) ictx).startTag(0, "cardinality-simple-expression");
        obj1.JiBX_binding_marshal_3_0((MarshallingContext) ictx);
        ctx.endTag(0, "cardinality-simple-expression");
    }

    public final boolean isExtension(int index)
    {
        // No index counts as an extension of this mapping.
        return false;
    }
}
