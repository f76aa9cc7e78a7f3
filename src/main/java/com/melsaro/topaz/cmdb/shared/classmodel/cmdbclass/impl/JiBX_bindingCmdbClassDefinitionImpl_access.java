/*
 * Reads and writes a CmdbClassDefinitionImpl as an XML element named "Class" with no namespace,
 * through the JiBX runtime interfaces. Unmarshalling reuses the given object or creates one, reads
 * attributes at the start tag, then the content, then consumes the end tag; marshalling follows
 * the same order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingCmdbClassDefinitionImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isExtension(int parm1)
    {
        return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // The element counts as present only when the reader is positioned at a "Class" tag.
        return ctx.isAt(null, "Class");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        CmdbClassDefinitionImpl inst_;
        // A null target means a new instance is created through the binding's factory method.
        if (obj == null)
            inst_ = CmdbClassDefinitionImpl.JiBX_binding_newinstance_4_0((UnmarshallingContext)ctx);
        else
            inst_ = (CmdbClassDefinitionImpl)obj;
        ((UnmarshallingContext)ctx).parseToStartTag(null, "Class");
        // Attributes must be read before moving past the start tag, since they belong to it.
        inst_.JiBX_binding_unmarshalAttr_4_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "Class");
        inst_.JiBX_binding_unmarshal_4_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "Class");
        return inst_;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
    {
        CmdbClassDefinitionImpl inst_ = (CmdbClassDefinitionImpl)obj;
        MarshallingContext context = ((MarshallingContext)ctx).startTagAttributes(0, "Class");
        inst_.JiBX_binding_marshalAttr_4_0((MarshallingContext)ctx);
        // Attributes are written before the start tag is closed; the child content comes after.
        MarshallingContext contentContext = context.closeStartContent();
        inst_.JiBX_binding_marshal_4_0((MarshallingContext)ctx);
        contentContext.endTag(0, "Class");
    }
}
