/*
 * Reads and writes a TqlResultMapMemento as a TqlResultMap XML element for the JiBX runtime.
 * Unmarshalling reuses a memento passed in, or builds one through the memento's factory method. It
 * then steps past the start tag, lets the memento read its content and steps past the end tag.
 * Marshalling wraps the memento's own output in the same element, in the same order.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * JiBX direct access class for binding TqlResultMapMemento.
 */
public class JiBX_bindingTqlResultMapMemento_access implements IUnmarshaller, IMarshaller {

    /**
     * True when the parser sits on a TqlResultMap element with no namespace.
     */
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        return ictx.isAt(null, "TqlResultMap");
    }

    public final Object unmarshal(final Object obj, final IUnmarshallingContext ictx) throws JiBXException {
        final UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        final TqlResultMapMemento instance = (obj == null) ? TqlResultMapMemento.JiBX_binding_newinstance_1_0(ctx) : (TqlResultMapMemento)obj;
        ctx.parsePastStartTag(null, "TqlResultMap");
        instance.JiBX_binding_unmarshal_1_0(ctx);
        ctx.parsePastEndTag(null, "TqlResultMap");
        return instance;
    }

    public final void marshal(final Object inst, final IMarshallingContext ictx) throws JiBXException {
        final MarshallingContext ctx = (MarshallingContext)ictx;
        final TqlResultMapMemento instance = (TqlResultMapMemento)inst;
        final MarshallingContext tagCtx = ctx.startTag(0, "TqlResultMap");
        instance.JiBX_binding_marshal_1_0(ctx);
        tagCtx.endTag(0, "TqlResultMap");
    }

    /**
     * No binding index counts as an extension of this mapping, so every index answers false.
     */
    public final boolean isExtension(int index) {
        switch (index) {
            default:
                return false;
        }
    }

}
