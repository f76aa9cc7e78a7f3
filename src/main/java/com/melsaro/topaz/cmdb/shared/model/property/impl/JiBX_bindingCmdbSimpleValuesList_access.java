/*
 * Reads and writes a CmdbSimpleValuesList as an XML element named Values that encloses one child
 * element per item. Unmarshalling consumes the Values start tag, lets the list append each child,
 * then consumes the Values end tag. Marshalling wraps whatever the list writes for its items in a
 * Values element.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingCmdbSimpleValuesList_access implements IUnmarshaller, IMarshaller {
	public final boolean isExtension(int param) {
		return false;
	}
	
	public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
	// Tests for a Values element at the current position without advancing.
	if (ctx.isAt(null, "Values")) {
	   return true;
	} else {
	   return false;
	}
	}
	
	public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
	
	if (obj == null) {
	   // Without a supplied list a new empty one is made, whose items stay null until a child is
	   // read.
	   obj = CmdbSimpleValuesList.JiBX_binding_newinstance_1_0((UnmarshallingContext)ctx);
	}
	CmdbSimpleValuesList inst = (CmdbSimpleValuesList)obj;
	((UnmarshallingContext)ctx).parsePastStartTag(null, "Values");
	// The list reads children up to the Values end tag, which is consumed on the next line.
	inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ctx);
	((UnmarshallingContext)ctx).parsePastEndTag(null, "Values");
	
	return inst;
	}
	
	public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
	
	CmdbSimpleValuesList inst = (CmdbSimpleValuesList)obj;
	MarshallingContext mctx = ((MarshallingContext)ctx).startTag(0, "Values");
	// The closing tag is written only if every item marshals without error.
	inst.JiBX_binding_marshal_1_0((MarshallingContext)ctx);
	mctx.endTag(0,"Values");
	
	}
}
