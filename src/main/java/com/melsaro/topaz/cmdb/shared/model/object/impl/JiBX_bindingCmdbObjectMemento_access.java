/*
 * Reads and writes a CmdbObjectMemento as a CmdbObject XML element through the JiBX runtime. It
 * handles only the enclosing tag and leaves the element's contents to the memento's generated
 * binding methods.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingCmdbObjectMemento_access implements IUnmarshaller, IMarshaller {

    public final boolean isExtension(int mapping) {
        return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "CmdbObject");  // is at required start tag
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        // When JiBX passes no existing object, a new memento is created through its binding
        // factory before its contents are filled in.
        if (obj == null) {
            obj = CmdbObjectMemento.JiBX_binding_newinstance_1_0((UnmarshallingContext) ictx);
        }
        CmdbObjectMemento inst = (CmdbObjectMemento) obj;
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        ctx.parsePastStartTag(null, "CmdbObject");
        inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext) ctx);
        ctx.parsePastEndTag(null, "CmdbObject");
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        CmdbObjectMemento inst = (CmdbObjectMemento) obj;
        MarshallingContext ctx = (MarshallingContext) ictx;
        // startTag returns the context that closes this same element once the memento has written
        // its content.
        MarshallingContext tagCtx = ctx.startTag(0, "CmdbObject");
        inst.JiBX_binding_marshal_1_0((MarshallingContext) ctx);
        tagCtx.endTag(0, "CmdbObject");
    }

}
