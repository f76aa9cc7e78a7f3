/*
 * JiBX marshaller and unmarshaller that map CmdbObjectResultEntryMemento to an ObjectEntry element
 * with no attributes. Both directions move straight past the start tag and let the memento read or
 * write the element number and Objects content inside.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingCmdbObjectResultEntryMemento_access implements IUnmarshaller, IMarshaller {

    public JiBX_bindingCmdbObjectResultEntryMemento_access() {
        super();
    }

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "ObjectEntry");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
        CmdbObjectResultEntryMemento inst;
        // With no target object, a new memento comes from the private constructor through
        // JiBX_binding_newinstance_1_0; an object that is passed in is filled in place.
        if (obj == null) {
            inst = CmdbObjectResultEntryMemento.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
        }
        else {
            inst = (CmdbObjectResultEntryMemento)obj;
        }
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "ObjectEntry");
        inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "ObjectEntry");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
        CmdbObjectResultEntryMemento inst = (CmdbObjectResultEntryMemento)obj;
        // startTag writes a complete start tag because this element has no attributes; the context
        // it returns then closes the element.
        MarshallingContext context = ((MarshallingContext)ctx).startTag(0, "ObjectEntry");
        inst.JiBX_binding_marshal_1_0((MarshallingContext)ctx);
        context.endTag(0, "ObjectEntry");
    }

    public final boolean isExtension(int index) {
        return false;
    }
}
