/*
 * Maps the valid-links collection to and from a wrapper element whose children, not attributes,
 * carry the links. The access class handles only the wrapper tags and hands everything between
 * them to CmdbValidLinksImpl's binding methods. The runtime can call isPresent to test for the
 * element before it calls unmarshal.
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
 * Reads and writes a CmdbValidLinksImpl as a "Valid-Links" element, in no namespace, whose
 * children are the valid links.
 */
public class JiBX_bindingCmdbValidLinksImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "Valid-Links");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        // A passed object is reused; only when none is given does the binding's factory method
        // make a new one.
        CmdbValidLinksImpl inst = obj == null ? CmdbValidLinksImpl.JiBX_binding_newinstance_4_0(ctx) : (CmdbValidLinksImpl) obj;
        ctx.parsePastStartTag(null, "Valid-Links");
        // Runs between the two parse calls, so it sees only the children of Valid-Links and must
        // stop at their enclosing end tag.
        inst.JiBX_binding_unmarshal_4_0(ctx);
        ctx.parsePastEndTag(null, "Valid-Links");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        MarshallingContext ctx = (MarshallingContext) ictx;
        CmdbValidLinksImpl inst = (CmdbValidLinksImpl) obj;
        // startTag returns the context the tag is later ended on; the links are written between
        // the two tags.
        MarshallingContext tmp = ctx.startTag(0, "Valid-Links");
        inst.JiBX_binding_marshal_4_0(ctx);
        tmp.endTag(0, "Valid-Links");
    }

    public final boolean isExtension(int index)
    {
        return false;
    }
}
