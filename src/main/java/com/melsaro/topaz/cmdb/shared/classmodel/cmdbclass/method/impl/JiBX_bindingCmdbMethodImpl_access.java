/*
 * Connects CmdbMethodImpl to the JiBX runtime as the marshaller and unmarshaller for a "Method"
 * element in no namespace. Reading calls binding methods on the instance in a fixed order: first
 * the attribute method, then the content method. Parser moves over the start and end tags come
 * between these calls. Writing follows the same order. isPresent lets a caller test for the
 * element before reading.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbMethodImpl as a "Method" element that has no namespace.
 */
public class JiBX_bindingCmdbMethodImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "Method");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        // Fills the object passed in when the caller already has one; otherwise a fresh instance
        // is made.
        CmdbMethodImpl inst = obj == null ? CmdbMethodImpl.JiBX_binding_newinstance_4_0(ctx) : (CmdbMethodImpl) obj;
        ctx.parseToStartTag(null, "Method");
        // Attributes belong to the start tag, so they are read before the parser moves past it;
        // swapping this step and the next would skip them.
        inst.JiBX_binding_unmarshalAttr_4_0(ctx);
        ctx.parsePastStartTag(null, "Method");
        inst.JiBX_binding_unmarshal_4_0(ctx);
        ctx.parsePastEndTag(null, "Method");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        MarshallingContext ctx = (MarshallingContext) ictx;
        CmdbMethodImpl inst = (CmdbMethodImpl) obj;
        // Attributes must be written before closeStartContent closes the start tag; the content is
        // written only after that.
        MarshallingContext tmp = ctx.startTagAttributes(0, "Method");
        inst.JiBX_binding_marshalAttr_4_0(ctx);
        tmp = tmp.closeStartContent();
        inst.JiBX_binding_marshal_4_0(ctx);
        tmp.endTag(0, "Method");
    }

    /**
     * No other mapping extends this one, whatever the index.
     */
    public final boolean isExtension(int index)
    {
        return false;
    }
}
