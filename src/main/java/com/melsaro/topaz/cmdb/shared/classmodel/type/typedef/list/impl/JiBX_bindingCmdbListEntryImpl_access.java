/*
 * Reading follows the JiBX parse position. A null obj makes a new entry; otherwise the given one
 * is filled. The attributes are read at the start tag. The start and end tags are then skipped,
 * because the element has no content. Writing opens the tag, lets the entry add its attributes,
 * and closes the tag as empty. The entry's own hooks read and write the attributes; this class
 * only moves over the tags.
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
 * Reads and writes a CmdbListEntryImpl as an empty "List-Entry" element that has no namespace.
 */
public class JiBX_bindingCmdbListEntryImpl_access implements IUnmarshaller, IMarshaller
{
    /**
     * Answers false for every mapping index, so this mapping is never treated as an extension of
     * another.
     */
    public final boolean isExtension(int index)
    {
        return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // True only when the parser is at a List-Entry start tag; the null URI stands for no
        // namespace.
        return ctx.isAt(null, "List-Entry");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        CmdbListEntryImpl inst;
        // A null obj means the caller has no instance yet, so the entry's factory hook makes one;
        // otherwise the given object is filled in place.
        if (obj == null)
            inst = CmdbListEntryImpl.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
        else
            inst = (CmdbListEntryImpl)obj;
        ((UnmarshallingContext)ctx).parseToStartTag(null, "List-Entry");
        // Attributes can only be read while the start tag is current, so this call has to come
        // before parsePastStartTag.
        inst.JiBX_binding_unmarshalAttr_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "List-Entry");
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "List-Entry");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
    {
        CmdbListEntryImpl inst = (CmdbListEntryImpl)obj;
        ((MarshallingContext)ctx).startTagAttributes(0, "List-Entry");
        // The attributes must be written between startTagAttributes and closeStartEmpty, which
        // ends the element as an empty tag.
        inst.JiBX_binding_marshalAttr_1_0((MarshallingContext)ctx);
        ((MarshallingContext)ctx).closeStartEmpty();
    }
}
