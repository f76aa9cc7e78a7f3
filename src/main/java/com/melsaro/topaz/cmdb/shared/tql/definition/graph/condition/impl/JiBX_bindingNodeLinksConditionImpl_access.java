/*
 * Reads and writes NodeLinksConditionImpl as a "cardinality-complex-expression" XML element with
 * no namespace, for the JiBX runtime. unmarshal makes an instance when given null, moves past the
 * start tag, calls the object's JiBX_binding_unmarshal_3_0 for the content, then moves past the
 * end tag. marshal wraps the object's JiBX_binding_marshal_3_0 output between startTag and endTag.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingNodeLinksConditionImpl_access implements IUnmarshaller, IMarshaller
{

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // True when the parser sits at a cardinality-complex-expression start tag.
        return ctx.isAt(null, "cardinality-complex-expression");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        if (obj == null)
        {
            // Without a target object, a new one comes from NodeLinksConditionImpl's static
            // factory method.
            obj = ((Object) (NodeLinksConditionImpl.JiBX_binding_newinstance_3_0((UnmarshallingContext) ictx)));
        }
        NodeLinksConditionImpl obj1 = (NodeLinksConditionImpl) obj;
        ((UnmarshallingContext) ictx).parsePastStartTag(null, "cardinality-complex-expression");
        obj1.JiBX_binding_unmarshal_3_0((UnmarshallingContext) ictx);
        ((UnmarshallingContext) ictx).parsePastEndTag(null, "cardinality-complex-expression");
        return obj1;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        NodeLinksConditionImpl obj1 = (NodeLinksConditionImpl) obj;
        MarshallingContext ctx = ((MarshallingContext) ictx)
                .startTag(0, "cardinality-complex-expression");
        obj1.JiBX_binding_marshal_3_0((MarshallingContext) ictx);
        ctx.endTag(0, "cardinality-complex-expression");
    }

    public final boolean isExtension(int index)
    {
        // No index counts as an extension of this mapping.
        return false;
    }
}
