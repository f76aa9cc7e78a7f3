/*
 * JiBX marshaller and unmarshaller that map CmdbLinkResultEntryMemento to a LinkEntry element.
 * When reading, it creates a memento if none is given, stays on the start tag while the memento
 * reads its attributes, then moves past the start tag for the child content and finally past the
 * end tag. Writing follows the same order: open the tag for attributes, let the memento write
 * them, close the start tag, write the children and end the element.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingCmdbLinkResultEntryMemento_access implements IUnmarshaller, IMarshaller {

    public JiBX_bindingCmdbLinkResultEntryMemento_access() {
        super();
    }

    /**
     * Lets JiBX check whether the next element is LinkEntry before it calls unmarshal.
     */
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "LinkEntry");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
        CmdbLinkResultEntryMemento inst;
        if (obj == null) {
            inst = CmdbLinkResultEntryMemento.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
        }
        else {
            inst = (CmdbLinkResultEntryMemento)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "LinkEntry");
        // Attributes have to be read while the parser is still on the start tag, which is why this
        // call comes before parsePastStartTag.
        inst.JiBX_binding_unmarshalAttr_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "LinkEntry");
        inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "LinkEntry");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
        CmdbLinkResultEntryMemento inst = (CmdbLinkResultEntryMemento)obj;
        MarshallingContext context = ((MarshallingContext)ctx).startTagAttributes(0, "LinkEntry");
        inst.JiBX_binding_marshalAttr_1_0((MarshallingContext)ctx);
        MarshallingContext contentContext = context.closeStartContent();
        inst.JiBX_binding_marshal_1_0((MarshallingContext)ctx);
        contentContext.endTag(0, "LinkEntry");
    }

    public final boolean isExtension(int index) {
        return false;
    }
}
