/*
 * Connects CmdbAttributeParamImpl to the JiBX runtime. isPresent tells whether the parser stands
 * at an Attribute-Param element. unmarshal fills or creates the parameter from its name attribute,
 * and marshal writes it back. The element has no content, so only the attribute step runs between
 * the tags.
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
 * Reads and writes a CmdbAttributeParamImpl as an empty "Attribute-Param" element that has no
 * namespace.
 */
public class JiBX_bindingCmdbAttributeParamImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "Attribute-Param");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        // Uses the object passed in when there is one; an object of another type fails this cast.
        CmdbAttributeParamImpl inst = obj == null
                                      ? CmdbAttributeParamImpl.JiBX_binding_newinstance_4_0(ctx)
                                      : (CmdbAttributeParamImpl) obj;
        ctx.parseToStartTag(null, "Attribute-Param");
        // The name is read while the parser still sits on the start tag, before it moves past it.
        inst.JiBX_binding_unmarshalAttr_4_0(ctx);
        ctx.parsePastStartTag(null, "Attribute-Param");
        // Nothing is read between the tags, since the element carries only its name.
        ctx.parsePastEndTag(null, "Attribute-Param");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        MarshallingContext ctx = (MarshallingContext) ictx;
        CmdbAttributeParamImpl inst = (CmdbAttributeParamImpl) obj;
        ctx.startTagAttributes(0, "Attribute-Param");
        inst.JiBX_binding_marshalAttr_4_0(ctx);
        // closeStartEmpty writes the element as self closing, so no endTag call follows.
        ctx.closeStartEmpty();
    }

    public final boolean isExtension(int index)
    {
        return false;
    }
}
