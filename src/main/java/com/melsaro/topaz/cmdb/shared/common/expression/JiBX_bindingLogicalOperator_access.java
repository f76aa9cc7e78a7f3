/*
 * Maps a logical operator to and from an element whose text is the operator's name. The access
 * class handles only the tags and leaves the text to LogicalOperator's binding methods.
 */
package com.melsaro.topaz.cmdb.shared.common.expression;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes LogicalOperator as a "logical-operator" element holding the operator's name.
 */
public class JiBX_bindingLogicalOperator_access implements IUnmarshaller, IMarshaller
{

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "logical-operator");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        if (obj == null)
        {
            // With no object given, a fresh one is made, so an operator read from XML is never one
            // of the AND, OR or NOT constants itself; compare operators with equals.
            obj = ((Object) (LogicalOperator.JiBX_binding_newinstance_3_0((UnmarshallingContext) ictx)));
        }
        LogicalOperator obj1 = (LogicalOperator) obj;
        ((UnmarshallingContext) ictx).parsePastStartTag(null, "logical-operator");
        obj1.JiBX_binding_unmarshal_3_0((UnmarshallingContext) ictx);
        ((UnmarshallingContext) ictx).parsePastEndTag(null, "logical-operator");
        return obj1;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        LogicalOperator obj1 = (LogicalOperator) obj;
        // startTag returns the context the tag is later ended on; the name is written as content
        // between the two tags.
        MarshallingContext ctx = ((MarshallingContext) ictx)
                .startTag(0, "logical-operator");
        obj1.JiBX_binding_marshal_3_0((MarshallingContext) ictx);
        ctx.endTag(0, "logical-operator");
    }

    public final boolean isExtension(int index)
    {
        return false;
    }
}
