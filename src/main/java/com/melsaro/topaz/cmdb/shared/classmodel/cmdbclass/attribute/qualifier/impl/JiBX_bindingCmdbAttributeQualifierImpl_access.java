/*
 * Maps CmdbAttributeQualifierImpl to and from its XML element for the JiBX runtime. Unmarshalling
 * fills a given object or a new one in a fixed order: first the start tag's attributes, then the
 * content, then the end tag. Marshalling writes in the same order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbAttributeQualifierImpl as a "Attribute-Qualifier" element that has no namespace.
 */
public class JiBX_bindingCmdbAttributeQualifierImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "Attribute-Qualifier");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        CmdbAttributeQualifierImpl inst;
        // A null target means a new qualifier is created; otherwise the caller's object is filled
        // in place and returned.
        if (obj == null)
        {
            inst = CmdbAttributeQualifierImpl.JiBX_binding_newinstance_4_0(ctx);
        }
        else
        {
            inst = (CmdbAttributeQualifierImpl) obj;
        }
        ctx.parseToStartTag(null, "Attribute-Qualifier");
        // Attributes must be read while the parser is still on the start tag, before
        // parsePastStartTag moves into the content.
        inst.JiBX_binding_unmarshalAttr_4_0(ctx);
        ctx.parsePastStartTag(null, "Attribute-Qualifier");
        inst.JiBX_binding_unmarshal_4_0(ctx);
        ctx.parsePastEndTag(null, "Attribute-Qualifier");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        MarshallingContext ctx = (MarshallingContext) ictx;
        CmdbAttributeQualifierImpl inst = (CmdbAttributeQualifierImpl) obj;
        MarshallingContext tmp = ctx.startTagAttributes(0, "Attribute-Qualifier");
        inst.JiBX_binding_marshalAttr_4_0(ctx);
        // Closing the start tag ends the attribute list; from here on only child content can be
        // written.
        tmp = tmp.closeStartContent();
        inst.JiBX_binding_marshal_4_0(ctx);
        tmp.endTag(0, "Attribute-Qualifier");
    }

    public final boolean isExtension(int index)
    {
        // Reports false for every index, so no mapping is treated as an extension of this one.
        return false;
    }
}
