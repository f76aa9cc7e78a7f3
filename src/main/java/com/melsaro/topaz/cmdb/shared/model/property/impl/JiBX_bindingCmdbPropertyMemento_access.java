/*
 * Reads and writes a CmdbPropertyMemento as an XML element named CmdbProperty. On input it steps
 * past the CmdbProperty start tag, has the memento read its own content, then steps past the end
 * tag. On output it opens the element, has the memento write its content, and closes the same
 * element.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingCmdbPropertyMemento_access implements IUnmarshaller, IMarshaller {
	public final boolean isExtension(int param) {
		return false;
	}
	
	public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
	// Only reports whether the current element is CmdbProperty; nothing is consumed.
	if (ctx.isAt(null, "CmdbProperty")) {
	   return true;
	} else {
	   return false;
	}
	}
	
	public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
	
	// A null target means the memento is created here; otherwise the supplied one is filled in.
	if (obj == null) {
	   obj = CmdbPropertyMemento.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
	}
	CmdbPropertyMemento inst = (CmdbPropertyMemento)obj;
	((UnmarshallingContext)ctx).parsePastStartTag(null, "CmdbProperty");
	inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ctx);
	((UnmarshallingContext)ctx).parsePastEndTag(null, "CmdbProperty");
	
	return inst;
	}
	
	public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
	
	CmdbPropertyMemento inst = (CmdbPropertyMemento)obj;
	// startTag returns the context that later closes the element, keeping the end tag paired with
	// this start.
	MarshallingContext mctx = ((MarshallingContext)ctx).startTag(0, "CmdbProperty");
	inst.JiBX_binding_marshal_1_0((MarshallingContext)ctx);
	mctx.endTag(0,"CmdbProperty");
	
	}
}
