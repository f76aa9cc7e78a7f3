/*
 * Reads and writes the CmdbVersion wrapper element around a CmdbVersionMemento, passing the inner
 * PatternVersion and ResultVersion content to the memento's own binding methods. On unmarshal it
 * fills an instance the caller passes in, or creates one when none is given.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Class bindings:
 * - com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionMemento  [39]
 */
public class JiBX_bindingCmdbVersionMemento_access implements IUnmarshaller, IMarshaller {


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "CmdbVersion");
    }

    /**
     * A null obj gets a fresh memento; otherwise the given one is filled in place, and in both
     * cases the filled instance is returned.
     */
    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {

        CmdbVersionMemento instance = (CmdbVersionMemento) obj;
        if (instance == null) {
            instance = CmdbVersionMemento.JiBX_binding_newinstance_1_0((UnmarshallingContext) ctx);
        }


        ((UnmarshallingContext) ctx).parsePastStartTag(null, "CmdbVersion");
        instance.JiBX_binding_unmarshal_1_0((UnmarshallingContext) ctx);
        ((UnmarshallingContext) ctx).parsePastEndTag(null, "CmdbVersion");

        return instance;
    }


    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {

        CmdbVersionMemento instance = (CmdbVersionMemento) obj;
        // startTag returns the context, kept as mCtx so the closing tag is written after the
        // memento has added its elements.
        MarshallingContext mCtx = ((MarshallingContext) ctx).startTag(0, "CmdbVersion");
        instance.JiBX_binding_marshal_1_0((MarshallingContext) ctx);
        mCtx.endTag(0, "CmdbVersion");
    }


    /**
     * No index is treated as an extension of this binding.
     */
    public final boolean isExtension(int index) {
        return false;
    }

}
