/*
 * The work is split with the list's own hooks. This class moves over the tags, while the list
 * reads and writes its attributes and then its content. Unlike the List-Entry mapping, this
 * element has content. So the start tag is closed for content and a separate end tag follows. On
 * reading, a null obj makes a new list; otherwise the given list is filled.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbListImpl as a "CmdbList" element that has no namespace.
 */
public class JiBX_bindingCmdbListImpl_access implements IUnmarshaller, IMarshaller
{
    /**
     * Answers false for every mapping index, so this mapping is never an extension of another.
     */
    public final boolean isExtension(int index)
    {
        return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // True only at a CmdbList start tag with no namespace.
        return ctx.isAt(null, "CmdbList");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        CmdbListImpl inst;
        // With no instance given, the list's factory hook makes one; a given instance is filled in
        // place.
        if (obj == null)
            inst = CmdbListImpl.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
        else
            inst = (CmdbListImpl)obj;
        ((UnmarshallingContext)ctx).parseToStartTag(null, "CmdbList");
        // The attributes are read while the start tag is current.
        inst.JiBX_binding_unmarshalAttr_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "CmdbList");
        // Content is read only after the parser has moved past the start tag and before the end
        // tag is consumed, so child elements are seen in between.
        inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "CmdbList");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
    {
        CmdbListImpl inst = (CmdbListImpl)obj;
        MarshallingContext context = ((MarshallingContext)ctx).startTagAttributes(0, "CmdbList");
        inst.JiBX_binding_marshalAttr_1_0((MarshallingContext)ctx);
        // closeStartContent ends the start tag so that child elements can follow it.
        MarshallingContext contentContext = context.closeStartContent();
        // Children are written after the start tag is closed and before endTag, so they nest
        // inside the CmdbList element.
        inst.JiBX_binding_marshal_1_0((MarshallingContext)ctx);
        contentContext.endTag(0, "CmdbList");
    }
}
