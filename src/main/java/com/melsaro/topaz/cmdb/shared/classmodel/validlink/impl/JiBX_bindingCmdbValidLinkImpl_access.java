/*
 * Maps one valid link to and from an XML element with no content, whose fields travel only as
 * attributes read and written by CmdbValidLinkImpl's binding methods. The runtime can call
 * isPresent to test for the element before it calls unmarshal.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbValidLinkImpl as an empty "Valid-Link" element that has no namespace.
 */
public class JiBX_bindingCmdbValidLinkImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "Valid-Link");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        // A passed object is filled in place; only when none is given does the binding's factory
        // method make a new one.
        CmdbValidLinkImpl inst = obj == null ? CmdbValidLinkImpl.JiBX_binding_newinstance_4_0(ctx) : (CmdbValidLinkImpl) obj;
        ctx.parseToStartTag(null, "Valid-Link");
        // Attributes can be read only while the parser still stands on the start tag, so this must
        // come before parsePastStartTag.
        inst.JiBX_binding_unmarshalAttr_4_0(ctx);
        ctx.parsePastStartTag(null, "Valid-Link");
        ctx.parsePastEndTag(null, "Valid-Link");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        MarshallingContext ctx = (MarshallingContext) ictx;
        CmdbValidLinkImpl inst = (CmdbValidLinkImpl) obj;
        // Leaves the start tag open so the attribute writer can add to it; closeStartEmpty then
        // ends it as a self-closing tag.
        ctx.startTagAttributes(0, "Valid-Link");
        inst.JiBX_binding_marshalAttr_4_0(ctx);
        ctx.closeStartEmpty();
    }

    public final boolean isExtension(int index)
    {
        return false;
    }
}
