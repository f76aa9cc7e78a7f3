/*
 * Reads and writes ElementPropertiesConditionImpl as a "property-complex-expression" XML element
 * with no namespace, for the JiBX runtime. unmarshal creates an instance when none is supplied,
 * steps past the start tag, lets the object read its child expression elements, then steps past
 * the end tag. marshal mirrors this with startTag, the object's own marshal method and endTag.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingElementPropertiesConditionImpl_access implements IUnmarshaller, IMarshaller
{

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // True when the parser is positioned at a property-complex-expression start tag.
        return ctx.isAt(null, "property-complex-expression");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        if (obj == null)
        {
            // A null target means there is no existing object to fill, so the class's factory
            // method makes an empty one.
            obj = ((Object) (ElementPropertiesConditionImpl.JiBX_binding_newinstance_3_0((UnmarshallingContext) ictx)));
        }
        ElementPropertiesConditionImpl obj1 = (ElementPropertiesConditionImpl) obj;
        ((UnmarshallingContext) ictx).parsePastStartTag(null, "property-complex-expression");
        obj1.JiBX_binding_unmarshal_3_0((UnmarshallingContext) ictx);
        ((UnmarshallingContext) ictx).parsePastEndTag(null, "property-complex-expression");
        return obj1;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        ElementPropertiesConditionImpl obj1 = (ElementPropertiesConditionImpl) obj;
        MarshallingContext ctx = ((MarshallingContext) ictx)
                .startTag(0, "property-complex-expression");
        obj1.JiBX_binding_marshal_3_0((MarshallingContext) ictx);
        ctx.endTag(0, "property-complex-expression");
    }

    /**
     * No index is treated as an extension of this mapping.
     */
    public final boolean isExtension(int index)
    {
        return false;
    }
}
