/*
 * Connects CmdbParamsImpl to the JiBX runtime as a Params element. unmarshal steps past the start
 * tag, has the container add each child parameter, and then steps past the end tag. marshal opens
 * the tag, has the container write its parameters, and closes the tag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbParamsImpl as a "Params" element, in no namespace, whose children are
 * the parameters.
 */
public class JiBX_bindingCmdbParamsImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "Params");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        CmdbParamsImpl inst = obj == null ? CmdbParamsImpl.JiBX_binding_newinstance_4_0(ctx) : (CmdbParamsImpl) obj;
        // Params carries no attributes, so the parser goes straight past the start tag with no
        // attribute step.
        ctx.parsePastStartTag(null, "Params");
        inst.JiBX_binding_unmarshal_4_0(ctx);
        ctx.parsePastEndTag(null, "Params");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        MarshallingContext ctx = (MarshallingContext) ictx;
        CmdbParamsImpl inst = (CmdbParamsImpl) obj;
        // startTag closes the start tag at once, as there are no attributes; the parameters follow
        // as content.
        MarshallingContext tmp = ctx.startTag(0, "Params");
        inst.JiBX_binding_marshal_4_0(ctx);
        tmp.endTag(0, "Params");
    }

    public final boolean isExtension(int index)
    {
        return false;
    }
}
