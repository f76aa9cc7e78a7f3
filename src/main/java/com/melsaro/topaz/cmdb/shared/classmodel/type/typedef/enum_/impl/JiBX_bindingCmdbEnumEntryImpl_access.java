/*
 * Drives the JiBX runtime for one Enum-Entry element. On read it moves to the start tag, lets the
 * entry take its attributes, then moves past the start and end tags. On write it opens the tag,
 * lets the entry write its attributes and closes it as an empty element.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbEnumEntryImpl as an empty "Enum-Entry" element that has no namespace.
 */
public class JiBX_bindingCmdbEnumEntryImpl_access implements IUnmarshaller, IMarshaller
{
    public final boolean isExtension(int index)
    {
        return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // True only when the parser is at an Enum-Entry start tag with no namespace.
        return ctx.isAt(null, "Enum-Entry");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        CmdbEnumEntryImpl inst;
        // A null object means a new entry is created; otherwise the given entry is filled in
        // place.
        if (obj == null)
            inst = CmdbEnumEntryImpl.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
        else
            inst = (CmdbEnumEntryImpl)obj;
        ((UnmarshallingContext)ctx).parseToStartTag(null, "Enum-Entry");
        inst.JiBX_binding_unmarshalAttr_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "Enum-Entry");
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "Enum-Entry");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
    {
        CmdbEnumEntryImpl inst = (CmdbEnumEntryImpl)obj;
        ((MarshallingContext)ctx).startTagAttributes(0, "Enum-Entry");
        // For key 1 and value Low this writes a start tag beginning <Enum-Entry key="1"
        // value="Low", which is then closed empty.
        inst.JiBX_binding_marshalAttr_1_0((MarshallingContext)ctx);
        ((MarshallingContext)ctx).closeStartEmpty();
    }
}
