/*
 * Connects CmdbMethodQualifierImpl to the JiBX runtime. Reading either fills the object passed in
 * or creates one, then reads the name attribute at the start tag and the data items as content,
 * and steps past the end tag. Writing opens the start tag and writes the attributes. It then
 * closes the start tag for content, writes the data items and ends the element.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbMethodQualifierImpl as a "Method-Qualifier" element that has no namespace.
 */
public class JiBX_bindingCmdbMethodQualifierImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "Method-Qualifier");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        CmdbMethodQualifierImpl inst;
        if (obj == null)
        {
            inst = CmdbMethodQualifierImpl.JiBX_binding_newinstance_4_0(ctx);
        }
        else
        {
            // An object of another type passed in fails here with ClassCastException.
            inst = (CmdbMethodQualifierImpl) obj;
        }
        // The attribute step must run while the parser still sits on the start tag, so it comes
        // before parsePastStartTag.
        ctx.parseToStartTag(null, "Method-Qualifier");
        inst.JiBX_binding_unmarshalAttr_4_0(ctx);
        ctx.parsePastStartTag(null, "Method-Qualifier");
        inst.JiBX_binding_unmarshal_4_0(ctx);
        ctx.parsePastEndTag(null, "Method-Qualifier");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        MarshallingContext ctx = (MarshallingContext) ictx;
        CmdbMethodQualifierImpl inst = (CmdbMethodQualifierImpl) obj;
        MarshallingContext tmp = ctx.startTagAttributes(0, "Method-Qualifier");
        inst.JiBX_binding_marshalAttr_4_0(ctx);
        // closeStartContent returns the context used for the content and the end tag, so tmp is
        // reassigned.
        tmp = tmp.closeStartContent();
        inst.JiBX_binding_marshal_4_0(ctx);
        tmp.endTag(0, "Method-Qualifier");
    }

    public final boolean isExtension(int index)
    {
        return false;
    }
}
